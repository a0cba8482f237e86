package com.kk.taurus.playerbase.i;

import java.util.Locale;

/**
 * Stand-in for PlayerBase's TimeUtil (minified i.d): formats play times as mm:ss or hh:mm:ss.
 */
public class d {

    private static final String MINUTES = "%02d:%02d";
    private static final String HOURS = "%02d:%02d:%02d";

    protected d() {
    }

    /** getTime(format, ms); a null format counts as hh:mm:ss */
    public static String a(String format, long time) {
        long seconds = Math.max(time, 0) / 1000;
        if (MINUTES.equals(format)) {
            return String.format(Locale.US, MINUTES, seconds / 60, seconds % 60);
        }
        return String.format(Locale.US, HOURS, seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** getFormat(maxMs) */
    public static String d(long maxTime) {
        return maxTime / 1000 >= 3600 ? HOURS : MINUTES;
    }
}
