package com.vellatra.sq.data.models;

/**
 * A comment in a user's comment list, with the post it was made on.
 */
public class UserComment {
    private ReplyContent comment;
    private Post tiezi;

    public ReplyContent getComment() {
        return comment;
    }

    public Post getTiezi() {
        return tiezi;
    }
}
