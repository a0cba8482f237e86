package com.vellatra.sq.others;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import okhttp3.HttpUrl;

/**
 * Holds the one Qiniu UploadManager the uploads go through.
 */
public class QiniuUploader {
    private static String uploadHost;
    private static QiniuUploader instance;

    private final UploadManager uploadManager;

    /**
     * Sends the uploads to this host (a URL such as "http://127.0.0.1:8080", e.g. a local server
     * in tests) instead of the zone Qiniu looks up for the token; null restores that default.
     */
    public static void setUploadHost(String url) {
        uploadHost = url;
        instance = null;
    }

    public static QiniuUploader getInstance() {
        if (instance == null) {
            instance = new QiniuUploader();
        }
        return instance;
    }

    private QiniuUploader() {
        Configuration.Builder builder = new Configuration.Builder();
        if (uploadHost != null) {
            HttpUrl url = HttpUrl.get(uploadHost);
            builder.zone(new FixedZone(new String[]{url.host() + ":" + url.port()}))
                    .useHttps(url.isHttps());
        }
        uploadManager = new UploadManager(builder.build());
    }

    public UploadManager getUploadManager() {
        return uploadManager;
    }
}
