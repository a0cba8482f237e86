package com.vellatra.sq.events;

import com.vellatra.sq.data.models.go.Comment;

/**
 * A comment was created; isReply tells a reply to a comment from a comment on a post.
 */
public class CommentEvent {
    private final boolean isReply;
    private final Comment comment;

    public CommentEvent(Comment comment) {
        this(false, comment);
    }

    public CommentEvent(boolean isReply, Comment comment) {
        this.isReply = isReply;
        this.comment = comment;
    }
}
