package com.vellatra.sq;

import android.app.Application;

/**
 * The application: it keeps its instance for the helpers that need a Context anywhere.
 */
public class Shequ extends Application {
    private static Shequ instance;

    public static Shequ getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
