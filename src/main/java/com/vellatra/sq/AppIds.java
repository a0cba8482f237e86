package com.vellatra.sq;

/**
 * Attribute arrays of the app's custom views, as R.styleable holds them (sorted by attr id).
 */
public final class AppIds {
    public static final class styleable {
        /**
         * CheckInView reads index 0 as the day text, 1 as the icon and 2 as the label.
         */
        public static final int[] CheckInView = R.styleable.CheckInView;
    }
}
