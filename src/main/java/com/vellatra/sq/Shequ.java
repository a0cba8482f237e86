package com.vellatra.sq;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vellatra.sq.push.PushHelper;
import com.vellatra.sq.others.RongIMHelper;
import com.vellatra.sq.thirdparty.ThirdPartyShare;

/**
 * The application: it keeps its instance for the helpers that need a Context anywhere, and starts
 * the share SDKs, push, IM (connected for a user logged in before) and the router.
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
        ThirdPartyShare.initSdks(this);
        PushHelper.register(this);
        RongIMHelper.getInstance().init(this);
        RongIMHelper.getInstance().connect();
        ARouter.init(this);
    }
}
