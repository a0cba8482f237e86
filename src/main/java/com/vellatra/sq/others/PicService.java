package com.vellatra.sq.others;

import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;

/**
 * Uploads a file to Qiniu through the app's UploadManager.
 */
public class PicService {

    public static void upload(File file, String key, String token, UpCompletionHandler completionHandler,
                              UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        UploadOptions options = new UploadOptions(null, null, false, progressHandler, cancellationSignal);
        QiniuUploader.getInstance().getUploadManager().put(file, key, token, completionHandler, options);
    }
}
