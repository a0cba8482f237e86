package com.vellatra.sq.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Short date formatter
 */

public class ShortDateFormatter {

    public static String formatMonthDay(float time) {
        return new SimpleDateFormat("MM/dd", Locale.getDefault()).format(time);
    }

    public static String formatMonthDayFromSeconds(int seconds) {
        // Seconds become milliseconds. For example, 86400 gives 86400000f for the formatter.
        return formatMonthDay(seconds * 1000f);
    }


}
