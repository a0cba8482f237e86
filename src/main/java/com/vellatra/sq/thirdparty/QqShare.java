/*
 * Lazily creates one shared Tencent SDK instance and uses it to share to QQ or Qzone, start a QQ
 * login, and store the login token and openid. The share and login methods create the instance on
 * first use from the given activity. setAccessToken and setOpenId use it as it is, so a login or
 * share must have run first, which is the order QqLoginListener follows. onActivityResult and
 * handleIntent pass SDK results back to the matching share or login listener.
 */
package com.vellatra.sq.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class QqShare {

    private com.tencent.tauth.Tencent tencent;

    private static QqShare instance;

    /**
     * Double-checked creation under the class lock returns the same QqShare on every call.
     */
    public static QqShare getInstance() {
        if (instance == null) {
            synchronized (QqShare.class) {
                if (instance == null) {
                    instance = new QqShare();
                }
            }
        }
        return instance;
    }


    /**
     * type is sent as req_type; shareWebPage passes 1.
     */
    public static void shareWebPageWithType(Activity activity, String title, String url, String imageUrl, int type) {
        QqShare instance = getInstance();
        if (instance.tencent == null) {
            // Created with the first caller's activity and reused by every later call.
            instance.tencent = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        }
        Bundle params = new Bundle();
        params.putInt("req_type", type);
        params.putString("title", title);
        // The summary text is fixed; only the title, link and image change per share.
        params.putString("summary", "叮咚！发现了二次元热爱者们都在玩的app！是否捕捉？\n" +
                "\t超多的动漫短视频！福利不限量以及还有一堆跟你一样的动漫热爱者都在这里愉♂快♂玩♂耍♂。\n" +
                "\t快来加入这个超有爱的二次元热爱者社区吧！就差你了！(`・ω・´) ");
        params.putString("targetUrl", url);
        params.putString("imageUrl", imageUrl);
        instance.tencent.shareToQQ(activity, params, new QqShareListener());
    }

    public static void shareWebPage(Activity activity, String title, String url, String imageUrl) {
        shareWebPageWithType(activity, title, url, imageUrl, 1);
    }

    /**
     * Sends req_type 6 with a list of image URLs under imageUrl, to Qzone rather than to QQ.
     */
    public static void shareImages(Activity activity, String title, String url, ArrayList<String> imageUrls) {
        QqShare instance = getInstance();
        if (instance.tencent == null) {
            instance.tencent = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 6);
        params.putString("title", title);
        params.putString("summary", "叮咚！发现了二次元热爱者们都在玩的app！是否捕捉？\n" +
                "\t超多的动漫短视频！福利不限量以及还有一堆跟你一样的动漫热爱者都在这里愉♂快♂玩♂耍♂。\n" +
                "\t快来加入这个超有爱的二次元热爱者社区吧！就差你了！(`・ω・´) ");
        params.putString("targetUrl", url);
        params.putStringArrayList("imageUrl", imageUrls);
        instance.tencent.shareToQzone(activity, params, new QqShareListener());
    }

    public static void login(Activity activity) {
        QqShare instance = getInstance();
        if (instance.tencent == null) {
            instance.tencent = com.tencent.tauth.Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        }
        // Requests the "all" scope. The result reaches QqLoginListener, which stores the token
        // through setAccessToken and setOpenId.
        instance.tencent.login(activity, "all", new QqLoginListener());
    }

    public static void setAccessToken(String token, String expires) {
        QqShare instance = getInstance();
        instance.tencent.setAccessToken(token, expires);
    }

    public static void setOpenId(String openId) {
        QqShare instance = getInstance();
        instance.tencent.setOpenId(openId);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The first three request codes deliver to a QqShareListener, the next two to a
        // QqLoginListener, and any other code is ignored.
        if (requestCode == 10103 || requestCode == 10104 || requestCode == 11103) {
            com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, new QqShareListener());
        } else if (requestCode == 11101 || requestCode == 10102) {
            com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, new QqLoginListener());
        }
    }

    public static void handleIntent(Intent data) {
        // The result is always treated as a login result.
        com.tencent.tauth.Tencent.handleResultData(data, new QqLoginListener());
    }
}
