package com.vellatra.sq.data.models;

/**
 * A danmaku of a video: its text, colour and time in the video.
 */
public class Barrage {
    private int id;
    private String text;
    private String color;
    private String time;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }

    public String getTime() {
        return time;
    }
}
