/*
 * Bundles a like notice: the acting user's id, name and profile, the liked comment or post, and
 * the time it was created. Every field is exposed through a getter only.
 */
package com.vellatra.sq.data.models;

/**
 * A reminder that someone liked the user's post or comment.
 */
public class RemindOperate {
    private int operate_user_id;
    private String operate_user_name;
    private PostUser operater;
    private ReplyContent comment;
    private Post tiezi;
    private int create_time;

    public int getOperate_user_id() {
        return operate_user_id;
    }

    public String getOperate_user_name() {
        return operate_user_name;
    }

    public PostUser getOperater() {
        return operater;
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
