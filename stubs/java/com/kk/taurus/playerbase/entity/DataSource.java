package com.kk.taurus.playerbase.entity;

import java.io.Serializable;

/**
 * Stand-in for PlayerBase's DataSource: what to play, carried in player events.
 */
public class DataSource implements Serializable {

    private String data;
    private String title;

    public DataSource(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    /** The tag is not kept: nothing reads it. */
    public void setTag(String tag) {
    }
}
