package com.vellatra.sq.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vellatra.sq.R;

/**
 * Loads an image url into an ImageView through Glide.
 */
public class ImageLoader {
    public static void load(ImageView view, String url) {
        Glide.with(view).load(url).into(view);
    }

    /**
     * Cropped to a circle, with the default avatar while loading and on failure, as the other
     * avatars of the app.
     */
    public static void loadAvatar(ImageView view, String url) {
        Glide.with(view)
                .load(url)
                .apply(RequestOptions.circleCropTransform())
                .apply(RequestOptions.placeholderOf(R.drawable.default_avatar))
                .apply(RequestOptions.errorOf(R.drawable.default_avatar))
                .into(view);
    }
}
