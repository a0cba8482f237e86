/*
 * Static holder for the Context that the QQ listeners use to show toasts; it stays null until
 * setContext is called.
 */
package com.vellatra.sq.thirdparty;

import android.content.Context;

public class AppContext {

    private static Context context;

    public static void setContext(Context context) {
        AppContext.context = context;
    }

    public static Context getContext() {
        return context;
    }

}
