/*
 * Event holding one Post, storing the reference passed to the constructor.
 */
package com.vellatra.sq.events;

import com.vellatra.sq.data.models.Post;

public class NewPostEvent {
    public Post post;
    public NewPostEvent(Post p) {
        post = p;
    }
}
