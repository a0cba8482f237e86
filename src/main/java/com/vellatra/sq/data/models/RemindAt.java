/*
 * Bundles a mention notice: the mentioning user's id, name and profile, the comment and the post
 * where the mention happened, and its creation time. All fields are read-only through getters.
 */
package com.vellatra.sq.data.models;

/**
 * A reminder that someone mentioned the user.
 */
public class RemindAt {
    private int at_user_id;
    private String at_user_name;
    private PostUser at_user;
    private ReplyContent comment;
    private Post tiezi;
    private int create_time;

    public int getAt_user_id() {
        return at_user_id;
    }

    public String getAt_user_name() {
        return at_user_name;
    }

    public PostUser getAt_user() {
        return at_user;
    }

    public ReplyContent getComment() {
        return comment;
    }

    public Post getTiezi() {
        return tiezi;
    }

    public int getCreate_time() {
        return create_time;
    }
}
