package com.zhihu.matisse.internal.utils;

/**
 * Stand-in for Matisse's PhotoMetadataUtils: getSizeInMB, bytes to megabytes rounded to one
 * decimal.
 */
public final class PhotoMetadataUtils {
    private PhotoMetadataUtils() {
    }

    public static float getSizeInMB(long sizeInBytes) {
        return Math.round(sizeInBytes / 1024f / 1024f * 10) / 10f;
    }
}
