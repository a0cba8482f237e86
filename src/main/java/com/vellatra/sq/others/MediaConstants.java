/*
 * Holds media constants shared across the app: a mutable index starting at -1, a temp directory
 * path resolved once when the class loads, and the image and video MIME type lists.
 */
package com.vellatra.sq.others;

import com.vellatra.sq.util.StorageUtils;

public class MediaConstants {
    public static int currentIndex = -1;

    public static final String TEMP_DIR_PATH = StorageUtils.getFilesSubdir("temp").getPath();

    public static final String[] IMAGE_MIME_TYPES = new String[]{
            "image/jpeg",
            "image/png",
            "image/gif",
            "image/x-ms-bmp",
            "image/webp",
    };

    /**
     * VideoDownloader passes this list as the MIME types to MediaScannerConnection.scanFile.
     */
    public static final String[] VIDEO_MIME_TYPES = new String[]{
            "video/mpeg",
            "video/mp4",
            "video/quicktime",
            "video/3gpp",
            "video/3gpp2",
            "video/x-matroska",
            "video/webm",
            "video/mp2ts",
            "video/avi",
    };
}
