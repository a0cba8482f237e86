package com.vellatra.sq.data.models;

/**
 * The returnBody of a Qiniu upload: the key and the media's size and duration.
 */
public class QiniuResponse {
    private String key;
    private int imageWidth;
    private int imageHeight;
    private int videoWidth;
    private int videoHeight;
    private double videoDuration;

    public String getKey() {
        return key;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public double getVideoDuration() {
        return videoDuration;
    }
}
