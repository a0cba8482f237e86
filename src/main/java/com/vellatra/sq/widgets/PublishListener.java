package com.vellatra.sq.widgets;

import com.vellatra.sq.data.models.go.Post;

/**
 * Told by PublishDialog when the post has been created.
 */
public interface PublishListener {
    void onPublished(Post post);
}
