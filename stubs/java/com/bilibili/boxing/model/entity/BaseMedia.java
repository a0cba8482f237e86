/*
 * Parcels id, path, then size; the Parcel constructor must read that same order.
 */
package com.bilibili.boxing.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Boxing's BaseMedia: a picked MediaStore file (id, path, size).
 */
public abstract class BaseMedia implements Parcelable {
    protected final String id;
    protected final String path;
    protected final long size;

    protected BaseMedia(String id, String path, long size) {
        this.id = id;
        this.path = path;
        this.size = size;
    }

    protected BaseMedia(Parcel in) {
        this(in.readString(), in.readString(), in.readLong());
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(path);
        dest.writeLong(size);
    }
}
