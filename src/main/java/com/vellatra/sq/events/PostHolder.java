package com.vellatra.sq.events;

import com.vellatra.sq.data.models.Post;

/**
 * Public field holding the Post as passed; null is not rejected.
 */
public class PostHolder {
    public Post post;
    public PostHolder(Post p) {
        post = p;
    }
}
