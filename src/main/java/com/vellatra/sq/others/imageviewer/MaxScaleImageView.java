package com.vellatra.sq.others.imageviewer;

import android.content.Context;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.piasy.biv.view.a_2;

public class MaxScaleImageView extends a_2 {

    @Override
    protected SubsamplingScaleImageView a(Context context) {
        SubsamplingScaleImageView v = super.a(context);
        // Caps zoom at 4.0, so the user cannot enlarge the image further than that.
        v.setMaxScale(4.0f);
        return v;
    }
}
