package com.vellatra.sq.common;

import com.bumptech.glide.request.RequestOptions;

/**
 * Glide request options for ImageLoader.load; create() gives the defaults.
 */
public class ImageOptions extends RequestOptions {
    public static ImageOptions create() {
        return new ImageOptions();
    }
}
