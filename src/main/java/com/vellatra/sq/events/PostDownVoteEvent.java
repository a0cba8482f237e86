/*
 * Event holding one Post, keeping the reference it was given.
 */
package com.vellatra.sq.events;

import com.vellatra.sq.data.models.Post;

public class PostDownVoteEvent {
    public Post post;
    public PostDownVoteEvent(Post p) {
        post = p;
    }
}
