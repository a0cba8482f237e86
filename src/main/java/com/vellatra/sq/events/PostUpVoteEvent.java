/*
 * Event holding one Post, keeping the reference it was given.
 */
package com.vellatra.sq.events;

import com.vellatra.sq.data.models.Post;

public class PostUpVoteEvent {

    public Post post;

    public PostUpVoteEvent(Post post) {
        this.post = post;
    }

}
