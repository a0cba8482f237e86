package com.vellatra.sq.others;

import com.vellatra.sq.util.SharedPrefsHelper;

/**
 * The user's settings, kept in SharedPreferences so they outlive the process: whether videos
 * play by themselves (on by default) and the tab title size in sp (16 by default).
 */
public class Settings {
    private static final String KEY_AUTO_PLAY = "settings_auto_play";
    private static final String KEY_TAB_TITLE_SIZE = "settings_tab_title_size";

    private static final class Holder {
        private static final Settings INSTANCE = new Settings();
    }

    public static Settings getInstance() {
        return Holder.INSTANCE;
    }

    public boolean getAutoPlay() {
        return SharedPrefsHelper.getInstance().getBoolean(KEY_AUTO_PLAY, true);
    }

    public void setAutoPlay(boolean autoPlay) {
        SharedPrefsHelper.getInstance().putBoolean(KEY_AUTO_PLAY, autoPlay);
    }

    public int getTabTitleSize() {
        Integer size = SharedPrefsHelper.getInstance().getObject(KEY_TAB_TITLE_SIZE, Integer.class);
        return size == null ? 16 : size;
    }

    public void setTabTitleSize(int tabTitleSize) {
        SharedPrefsHelper.getInstance().putObject(KEY_TAB_TITLE_SIZE, tabTitleSize);
    }
}
