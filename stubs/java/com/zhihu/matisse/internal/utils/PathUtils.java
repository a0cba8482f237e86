package com.zhihu.matisse.internal.utils;

import android.content.Context;
import android.net.Uri;

import com.yalantis.ucrop.util.FileUtils;

/**
 * Stand-in for Matisse's PathUtils: getPath, the file path behind a file or content Uri, or
 * null; it asks the uCrop stand-in's FileUtils.getPath.
 */
public final class PathUtils {
    private PathUtils() {
    }

    public static String getPath(Context context, Uri uri) {
        return uri == null ? null : FileUtils.getPath(context, uri);
    }
}
