package com.vellatra.sq.others;

import com.vellatra.sq.data.models.go.Banner;
import com.vellatra.sq.util.SharedPrefsHelper;

/**
 * Keeps the last splash banner in shared preferences, and the id of the DownloadManager download
 * DownloadManagerReceiver installs when it completes.
 */
public class BannerCache {
    private static BannerCache instance;

    public static BannerCache getInstance() {
        if (instance == null) {
            instance = new BannerCache();
        }
        return instance;
    }

    public Banner getSplashBanner() {
        return SharedPrefsHelper.getInstance().getObject("SplashBanner", Banner.class);
    }

    public void saveSplashBanner(Banner banner) {
        SharedPrefsHelper.getInstance().putObject("SplashBanner", banner);
    }

    public long getDownloadId() {
        Long id = SharedPrefsHelper.getInstance().getObject("DownloadId", Long.class);
        return id != null ? id : -1L;
    }

    public void saveDownloadId(long id) {
        SharedPrefsHelper.getInstance().putObject("DownloadId", id);
    }
}
