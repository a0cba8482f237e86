package com.vellatra.sq.events;

import com.vellatra.sq.data.models.Post;

/**
 * Holds the given Post reference without copying; null is accepted.
 */
public class PostWrapper {
    public Post post;
    public PostWrapper(Post p) {
        post = p;
    }
}
