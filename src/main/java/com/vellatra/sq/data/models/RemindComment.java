package com.vellatra.sq.data.models;

/**
 * A reminder that someone commented on the user's post or comment.
 */
public class RemindComment {
    private ReplyContent comment;
    private ReplyContent be_comment;
    private Post tiezi;
    private int create_date;

    public ReplyContent getComment() {
        return comment;
    }

    public ReplyContent getBe_comment() {
        return be_comment;
    }

    public Post getTiezi() {
        return tiezi;
    }

    public int getCreate_date() {
        return create_date;
    }
}
