package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.b.a_2;

/**
 * Stand-in for MiPush's Logger (minified as e): a(Context, a_2) is setLogger, and the push
 * stand-in logs its steps there; a(Context) turns the SDK's own log file off, and the stand-in
 * writes none.
 */
public class e {
    private static a_2 logger;

    public static void a(Context context, a_2 newLogger) {
        logger = newLogger;
    }

    public static void a(Context context) {
    }

    static void log(String content) {
        if (logger != null) {
            logger.a(content);
        }
    }
}
