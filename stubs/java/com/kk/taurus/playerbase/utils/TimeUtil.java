package com.kk.taurus.playerbase.utils;

import java.util.Locale;

/**
 * Stand-in for PlayerBase's TimeUtil: formats play times as mm:ss or hh:mm:ss.
 */
public class TimeUtil {

    private static final String MINUTES = "%02d:%02d";
    private static final String HOURS = "%02d:%02d:%02d";

    protected TimeUtil() {
    }

    /** A null format counts as hh:mm:ss. */
    public static String getTime(String format, long time) {
        long seconds = Math.max(time, 0) / 1000;
        if (MINUTES.equals(format)) {
            return String.format(Locale.US, MINUTES, seconds / 60, seconds % 60);
        }
        return String.format(Locale.US, HOURS, seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static String getFormat(long maxTime) {
        return maxTime / 1000 >= 3600 ? HOURS : MINUTES;
    }
}
