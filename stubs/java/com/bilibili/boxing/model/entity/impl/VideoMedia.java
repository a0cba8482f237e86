/*
 * Adds no fields, so its Parcel holds only the base fields.
 */
package com.bilibili.boxing.model.entity.impl;

import android.os.Parcel;

import com.bilibili.boxing.model.entity.BaseMedia;

/**
 * Stand-in for Boxing's VideoMedia: a picked video.
 */
public class VideoMedia extends BaseMedia {
    public VideoMedia(String id, String path, long size) {
        super(id, path, size);
    }

    private VideoMedia(Parcel in) {
        super(in);
    }

    public static final Creator<VideoMedia> CREATOR = new Creator<VideoMedia>() {
        @Override
        public VideoMedia createFromParcel(Parcel in) {
            return new VideoMedia(in);
        }

        @Override
        public VideoMedia[] newArray(int size) {
            return new VideoMedia[size];
        }
    };
}
