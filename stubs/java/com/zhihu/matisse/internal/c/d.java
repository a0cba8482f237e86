package com.zhihu.matisse.internal.c;

/**
 * Stand-in for Matisse's PhotoMetadataUtils (minified "d"): a = getSizeInMB, bytes to
 * megabytes rounded to one decimal.
 */
public final class d {
    private d() {
    }

    public static float a(long sizeInBytes) {
        return Math.round(sizeInBytes / 1024f / 1024f * 10) / 10f;
    }
}
