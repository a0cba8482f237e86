package com.vellatra.sq.data.models.go;

/**
 * A post pulled into the dark room, with the reason and remark.
 */
public class DarkRoom {
    private Post post;
    private String reason;
    private String remark;

    public Post getPost() {
        return post;
    }

    public String getReason() {
        return reason;
    }

    public String getRemark() {
        return remark;
    }
}
