package com.vellatra.sq.util;

import android.webkit.URLUtil;

public class MimeTypeUtil {
    /**
     * The file name a download of this url is saved under: its last path segment, e.g.
     * "http://host/v/clip.mp4?t=1" gives "clip.mp4".
     */
    public static String getFileName(String url) {
        return URLUtil.guessFileName(url, null, null);
    }
}
