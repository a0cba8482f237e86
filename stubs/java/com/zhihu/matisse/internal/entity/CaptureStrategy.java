package com.zhihu.matisse.internal.entity;

/** Where a captured photo goes: the FileProvider authority that shares it. */
public final class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
