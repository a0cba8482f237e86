package com.vellatra.sq;

/**
 * Attribute arrays of the app's row widgets, as R.styleable holds them (sorted by attr id).
 */
public final class AppAttrs {
    public static final class Styleables {
        /**
         * MissionLayout reads index 0 as the icon, 1 the icon size, 2 the divider, 3 the title.
         */
        public static final int[] MissionLayout = R.styleable.MissionLayout;
        /**
         * SettingLayout reads index 0 as the count, 1 the icon, 2 the icon size, 3 the right icon,
         * 4 the divider, 5 the title.
         */
        public static final int[] SettingLayout = R.styleable.SettingLayout;
    }
}
