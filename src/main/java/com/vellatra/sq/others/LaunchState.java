/*
 * Tracks whether the app is opened for the first time and which version codes were opened, each
 * backed by a SharedPrefsHelper boolean. First-open is cached at construction and written through
 * on every set.
 */
package com.vellatra.sq.others;

import com.vellatra.sq.util.SharedPrefsHelper;

public class LaunchState {
    private boolean firstOpenApp;

    private LaunchState() {
        firstOpenApp = SharedPrefsHelper.getInstance()
                .getBoolean("key_first_open_app", true);
    }

    private static final class Holder {
        private static final LaunchState INSTANCE = new LaunchState();
    }

    public static LaunchState getInstance() {
        return Holder.INSTANCE;
    }

    public boolean getFirstOpenApp() {
        return firstOpenApp;
    }

    public void setFirstOpenApp(boolean firstOpenApp) {
        this.firstOpenApp = firstOpenApp;
        SharedPrefsHelper.getInstance().putBoolean("key_first_open_app", firstOpenApp);
    }

    /**
     * The key is built per version, e.g. code 12 uses version_12, and an unset key reads as false.
     */
    public void markVersionOpened(int versionCode) {
        SharedPrefsHelper.getInstance().putBoolean("version_" + versionCode, true);
    }

    public boolean isVersionOpened(int versionCode) {
        return SharedPrefsHelper.getInstance().getBoolean("version_" + versionCode, false);
    }
}
