package com.kk.taurus.playerbase.d;

import android.util.Log;

/**
 * Stand-in for PlayerBase's PLog (minified d.b).
 */
public final class b {

    private b() {
    }

    /** PLog.d */
    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }
}
