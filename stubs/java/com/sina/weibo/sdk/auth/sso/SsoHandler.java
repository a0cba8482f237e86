package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Stand-in for the Weibo SDK's SsoHandler (Weibo is not served by any registry here). authorize
 * answers as Weibo does for a user who says yes, on the main thread: a uid and access token made
 * from the installed AuthInfo (app key, app package, scope), valid for 30 days. Without
 * WbSdk.install it fails as the SDK does.
 */
public class SsoHandler {
    private static final long EXPIRES_IN_MS = 30L * 24 * 3600 * 1000;

    public SsoHandler(Activity activity) {
    }

    public void authorize(final WbAuthListener listener) {
        final AuthInfo info = WbSdk.getAuthInfo();
        Handler main = new Handler(Looper.getMainLooper());
        if (info == null) {
            main.post(() -> listener.onFailure(new WbConnectErrorMessage("-1", "please init sdk before use it")));
            return;
        }
        byte[] uidDigest = digest(info.getAppKey() + "|" + info.getPackageName());
        String uid = new BigInteger(1, uidDigest).mod(BigInteger.TEN.pow(10)).toString();
        String token = "2.00" + String.format("%032x", new BigInteger(1, digest(uid + "|" + info.getScope())));
        final Oauth2AccessToken accessToken = new Oauth2AccessToken(uid, token, System.currentTimeMillis() + EXPIRES_IN_MS);
        main.post(() -> listener.onSuccess(accessToken));
    }

    /** The sign-in answers at once, so no activity result is outstanding. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    private static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
