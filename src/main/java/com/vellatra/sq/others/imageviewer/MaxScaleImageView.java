/*
 * Image factory for the big-image viewer that builds the default still image view but caps zoom at
 * four times, so a pinch stops at 4x.
 */
package com.vellatra.sq.others.imageviewer;

import android.content.Context;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.piasy.biv.view.ImageViewFactory;

public class MaxScaleImageView extends ImageViewFactory {

    @Override
    protected SubsamplingScaleImageView createStillImageView(Context context) {
        SubsamplingScaleImageView imageView = super.createStillImageView(context);
        imageView.setMaxScale(4.0f);
        return imageView;
    }
}
