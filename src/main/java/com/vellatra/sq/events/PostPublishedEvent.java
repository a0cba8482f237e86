package com.vellatra.sq.events;

import com.vellatra.sq.data.models.go.Post;

/**
 * A post was published: the post the server created.
 */
public class PostPublishedEvent {
    private final Post post;

    public PostPublishedEvent(Post post) {
        this.post = post;
    }
}
