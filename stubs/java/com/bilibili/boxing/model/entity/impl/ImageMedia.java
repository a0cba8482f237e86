/*
 * Writes the base fields, then width and height; the private Parcel constructor reads them back in
 * that order.
 */
package com.bilibili.boxing.model.entity.impl;

import android.os.Parcel;

import com.bilibili.boxing.model.entity.BaseMedia;

/**
 * Stand-in for Boxing's ImageMedia: a picked image with its size in pixels.
 */
public class ImageMedia extends BaseMedia {
    private final int width;
    private final int height;

    public ImageMedia(String id, String path, long size, int width, int height) {
        super(id, path, size);
        this.width = width;
        this.height = height;
    }

    private ImageMedia(Parcel in) {
        super(in);
        width = in.readInt();
        height = in.readInt();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<ImageMedia> CREATOR = new Creator<ImageMedia>() {
        @Override
        public ImageMedia createFromParcel(Parcel in) {
            return new ImageMedia(in);
        }

        @Override
        public ImageMedia[] newArray(int size) {
            return new ImageMedia[size];
        }
    };
}
