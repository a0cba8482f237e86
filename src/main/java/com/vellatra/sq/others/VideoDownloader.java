/*
 * Downloads a file from a URL with OkDownload, one task at a time. After completion it either
 * launches the package installer for an APK or registers the file as a video in the media store.
 * download refuses to start while OkDownload's dispatcher has any running async call, which it
 * reads through Reflector. It also skips the network when StatusUtil reports the file already
 * complete. URLs ending in .apk are saved to the app folder and all others to the DCIM folder;
 * tryInstallApk later uses that folder to decide whether to install. Progress and results are
 * shown as toasts.
 */
package com.vellatra.sq.others;

import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher;
import com.liulishuo.okdownload.core.listener.DownloadListener3;
import com.vellatra.sq.Shequ;
import com.vellatra.sq.reflect.Reflector;
import com.vellatra.sq.util.LogUtils;
import com.vellatra.sq.util.MimeTypeUtil;
import com.vellatra.sq.util.StorageUtils;
import com.vellatra.sq.util.ToastUtils;

import java.io.File;
import java.util.List;

public class VideoDownloader {
    private static final String TAG = LogUtils.tagOf(VideoDownloader.class);
    private static VideoDownloader instance;

    /**
     * Created lazily under a lock on the class the first time it is needed.
     */
    public static VideoDownloader getInstance() {
        if (instance == null) {
            synchronized (VideoDownloader.class) {
                if (instance == null) instance = new VideoDownloader();
            }
        }
        return instance;
    }

    private VideoDownloader() {
        // The limit is set through a static method, so it applies to every OkDownload task in the
        // process.
        DownloadDispatcher.setMaxParallelRunningCount(1); // 同时只下载1个任务
    }

    /**
     * One listener serves every task; its callbacks run on the UI thread because each task is
     * built with setAutoCallbackToUIThread(true).
     */
    private DownloadListener downloadListener = new DownloadListener3() {
        @Override
        protected void started(DownloadTask task) {
            ToastUtils.updateToast("\u5f00\u59cb\u4e0b\u8f7d");
        }

        @Override
        public void connected(DownloadTask task, int blockIndex, long currentOffset, long totalLength) {}

        @Override
        public void progress(DownloadTask task, long currentOffset, long totalLength) {
            // Called at most every 100 ms, as set by setMinIntervalMillisCallbackProcess.
            ToastUtils.showProgress(currentOffset, totalLength);
        }

        @Override
        public void retry(DownloadTask task, ResumeFailedCause cause) {
            ToastUtils.showToast("\u6b63\u5728\u91cd\u8bd5\u89c6\u9891\u4e0b\u8f7d");
        }

        @Override
        protected void canceled(DownloadTask task) {}

        @Override
        protected void completed(final DownloadTask task) {
            // With no file there is nothing to install or scan, so no success toast is shown
            // either.
            if (task.getFile() == null) return;
            ToastUtils.showToast("\u4e0b\u8f7d\u6210\u529f");

            // The path feeds both the APK check and the media scan; an APK in the app folder
            // returns early after launching the installer and never reaches the media store.
            final String filePath = task.getFile().getPath();

            // 安装应用
            if (tryInstallApk(task.getFile(), filePath)) return;

            // 显示在相册
            MediaScannerConnection.scanFile(Shequ.getInstance().getApplicationContext(),
                    new String[]{filePath},
                    MediaConstants.VIDEO_MIME_TYPES,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            LogUtils.logVerbose(TAG, path);
                        }
                    });
            // The media-store row is labelled video/mp4, uses the task's filename as both title
            // and display name, and records the file's length as its size.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.TITLE, task.getFilename());
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.SIZE, task.getFile().length());
            values.put(MediaStore.Video.Media.DISPLAY_NAME, task.getFilename());
            Shequ.getInstance().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }

        @Override
        protected void warn(DownloadTask task) {

        }

        @Override
        protected void error(DownloadTask task, Exception realCause) {
            // Failures show a toast and log the cause; nothing is retried here.
            ToastUtils.showToast("\u4e0b\u8f7d\u5931\u8d25");
            LogUtils.logThrowable(TAG, realCause);
        }
    };

    public void download(String videoUrl) {
        // runningAsyncCalls is read by reflection from the dispatcher; with one download in
        // progress its size is 1, so the request is refused with a toast.
        List currentRunningTask = Reflector
                .wrap(OkDownload.with().downloadDispatcher())
                .getField("runningAsyncCalls");
        if (currentRunningTask.size() > 0) {
            LogUtils.logWarn(TAG, "\u6709\u89c6\u9891\u6b63\u5728\u4e0b\u8f7d\uff0c\u8bf7\u7a0d\u540e");
            ToastUtils.updateToast("\u6709\u89c6\u9891\u6b63\u5728\u4e0b\u8f7d\uff0c\u8bf7\u7a0d\u540e");
            return;
        }
        // A URL ending in .apk is stored in the app folder, anything else in DCIM. The filename
        // comes from MimeTypeUtil, progress callbacks are spaced at least 100 ms apart, and
        // setPassIfAlreadyCompleted lets an already finished file count as done.
        DownloadTask task = new DownloadTask.Builder(videoUrl, videoUrl.endsWith(".apk") ? StorageUtils.getAppFolder() : StorageUtils.getDcimFolder())
                .setFilename(MimeTypeUtil.getFileName(videoUrl))
                .setMinIntervalMillisCallbackProcess(100)
                .setAutoCallbackToUIThread(true)
                .setPassIfAlreadyCompleted(true)
                .build();
        // A completed file from an earlier download is not fetched again; an APK among such files
        // goes straight to the installer.
        if (StatusUtil.getStatus(task) == StatusUtil.Status.COMPLETED) {
            ToastUtils.showToast("\u5df2\u4e0b\u8f7d");
            File file = task.getFile();
            if (file != null) tryInstallApk(file, file.getPath());
        } else {
            task.enqueue(downloadListener);
        }
    }

    private boolean tryInstallApk(File file, String filePath) {
        // Both conditions are required: a .apk stored outside the app folder is not installed.
        if (filePath.endsWith(".apk") && filePath.startsWith(StorageUtils.getAppFolder().getPath())) {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                uri = FileProvider.getUriForFile(Shequ.getInstance().getApplicationContext(), "com.vellatra.sq.FileProvider", file);
                installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                // Older versions accept the plain file URI.
                uri = Uri.fromFile(file);
                installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            Shequ.getInstance().startActivity(installIntent);
            // Returning true tells completed() to skip the media scan and the media-store insert.
            return true;
        }
        return false;
    }
}
