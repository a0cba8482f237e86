package com.vellatra.sq.others;

import com.vellatra.sq.data.models.go.Banner;
import com.vellatra.sq.util.SharedPrefsHelper;

/**
 * The last splash banner the server sent, kept in SharedPreferences so the next launch can show
 * it before its own request completes.
 */
public class BannerCache {
    private static final String KEY_SPLASH_BANNER = "key_splash_banner";

    private static final class Holder {
        private static final BannerCache INSTANCE = new BannerCache();
    }

    public static BannerCache getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Null until a banner has been saved.
     */
    public Banner getSplashBanner() {
        return SharedPrefsHelper.getInstance().getObject(KEY_SPLASH_BANNER, Banner.class);
    }

    public void saveSplashBanner(Banner banner) {
        SharedPrefsHelper.getInstance().putObject(KEY_SPLASH_BANNER, banner);
    }
}
