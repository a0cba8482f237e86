package com.bilibili.boxing.model.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Boxing's BoxingConfig: what the picker picks (one image, several images, a
 * video), how many at most (9 unless told) and whether GIFs are offered. needCamera's icon is
 * not kept: the stand-in picker shows no camera.
 */
public class BoxingConfig implements Parcelable {
    public enum Mode {SINGLE_IMG, MULTI_IMG, VIDEO}

    private final Mode mode;
    private boolean needGif;
    private int maxCount = 9;

    public BoxingConfig(Mode mode) {
        this.mode = mode;
    }

    public BoxingConfig needCamera(int cameraRes) {
        return this;
    }

    public BoxingConfig needGif() {
        needGif = true;
        return this;
    }

    public BoxingConfig withMaxCount(int count) {
        if (count > 0) {
            maxCount = count;
        }
        return this;
    }

    public Mode getMode() {
        return mode;
    }

    public boolean isNeedGif() {
        return needGif;
    }

    public int getMaxCount() {
        return mode == Mode.MULTI_IMG ? maxCount : 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode.ordinal());
        dest.writeInt(needGif ? 1 : 0);
        dest.writeInt(maxCount);
    }

    public static final Creator<BoxingConfig> CREATOR = new Creator<BoxingConfig>() {
        @Override
        public BoxingConfig createFromParcel(Parcel in) {
            BoxingConfig config = new BoxingConfig(Mode.values()[in.readInt()]);
            config.needGif = in.readInt() == 1;
            config.maxCount = in.readInt();
            return config;
        }

        @Override
        public BoxingConfig[] newArray(int size) {
            return new BoxingConfig[size];
        }
    };
}
