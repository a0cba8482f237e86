/*
 * Wraps android.util.Log with a "c_" tag prefix and varargs messages; verbose logging does
 * nothing, and the other levels print only when Log.isLoggable allows the tag and level.
 */
package com.vellatra.sq.util;

import android.util.Log;

public class LogUtils {
    private static final int TAG_PREFIX_LENGTH = "c_".length();

    public static String addTagPrefix(String originTag) {
        // The prefixed tag stays within 23 characters: a 21-character name gives 23, while a
        // 22-character name is cut to its first 20 characters, giving 22.
        if (originTag.length() > 23 - TAG_PREFIX_LENGTH) {
            return "c_" + originTag.substring(0, 23 - TAG_PREFIX_LENGTH - 1);
        } else {
            return "c_" + originTag;
        }
    }

    public static String tagOf(Class clazz) {
        return addTagPrefix(clazz.getSimpleName());
    }

    public static void logVerbose(String tag, Object... objects) {
        // disabled
    }

    public static void logInfo(String tag, Object... objects) {
        log(tag, Log.INFO, null, objects);
    }

    public static void logWarn(String tag, Object... objects) {
        log(tag, Log.WARN, null, objects);
    }

    public static void logError(String tag, Object... objects) {
        log(tag, Log.ERROR, null, objects);
    }

    public static void logThrowable(String tag, Throwable t, Object... objects) {
        log(tag, Log.ERROR, t, objects);
    }

    public static void log(String tag, int level, Throwable t, Object... objects) {
        if (Log.isLoggable(tag, level)) {
            String msg;
            // One object with no throwable is printed through its own toString(); otherwise the
            // objects are joined with no separator and the stack trace follows on a new line.
            if (t == null && objects != null && objects.length == 1) {
                msg = objects[0].toString();
            } else {
                StringBuilder sb = new StringBuilder();
                if (objects != null) {
                    for (Object object : objects) {
                        sb.append(object);
                    }
                }
                if (t != null) {
                    sb.append("\n").append(Log.getStackTraceString(t));
                }
                msg = sb.toString();
            }
            Log.println(level, tag, msg);
        }
    }
}
