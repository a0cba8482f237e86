package com.vellatra.sq.events;

import com.vellatra.sq.data.models.Post;

/**
 * Keeps the same Post reference, not a copy, so later edits show here.
 */
public class PostSnapshot {

    public Post post;

    public PostSnapshot(Post post) {
        this.post = post;
    }

}
