package com.vellatra.sq.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Short date formatter
 */

public class ShortDateFormatter {

    public static String formatMonthDay(long time) {
        return new SimpleDateFormat("MM/dd", Locale.getDefault()).format(time);
    }

    public static String formatMonthDayFromSeconds(int seconds) {
        // Seconds become milliseconds. For example, 86400 gives 86400000L for the formatter.
        return formatMonthDay(seconds * 1000L);
    }

    public static String format(int seconds, SimpleDateFormat format) {
        return format.format(seconds * 1000L);
    }

    /**
     * Reads a time the server sends as text, "yyyy-MM-dd HH:mm:ss"; other text gives null.
     */
    public static Date parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * For example "2019-05-01 08:30"; null gives "".
     */
    public static String formatTime(Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }


}
