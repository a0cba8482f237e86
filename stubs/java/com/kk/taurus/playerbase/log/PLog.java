package com.kk.taurus.playerbase.log;

import android.util.Log;

/**
 * Stand-in for PlayerBase's PLog.
 */
public final class PLog {

    private PLog() {
    }

    /**
     * This always logs, unlike PlayerBase, which logs only when PLog.LOG_OPEN is set.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
