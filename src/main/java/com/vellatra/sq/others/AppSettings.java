/*
 * Keeps two app-wide flags in memory, with debug off and sound on by default. They are read and
 * changed through one shared instance, and nothing here saves them.
 */
package com.vellatra.sq.others;

public class AppSettings {
    private boolean debugEnabled;
    private boolean soundEnabled;

    /**
     * Class loading creates INSTANCE once, on the first getInstance call.
     */
    private static final class Holder {
        private static final AppSettings INSTANCE = new AppSettings();
    }

    public static AppSettings getInstance() {
        return Holder.INSTANCE;
    }

    public AppSettings() {
        debugEnabled = false;
        soundEnabled = true;
    }

    public boolean getDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public boolean getSoundEnabled() {
        return soundEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }
}
