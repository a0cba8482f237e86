package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Stand-in for the QQ SDK's Tencent class (the QQ SDK is not served by any registry here). It answers as QQ does for a user who says yes, on the main thread as QQ's answer comes
 * back: login hands back an openid and access token made from the app id, the app's package and
 * the scope asked for; a share of a page with a target URL reports success.
 */
public class Tencent {
    private static final long EXPIRES_IN_SECONDS = 7776000L;

    private final String appId;
    private final String packageName;
    private String accessToken;
    private long expiresAt;
    private String openId;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.packageName = context.getPackageName();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public int shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        return share(params, listener);
    }

    public int shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        return share(params, listener);
    }

    /** With a still valid session set through setAccessToken/setOpenId, that session answers. */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (accessToken == null || openId == null || expiresAt <= System.currentTimeMillis()) {
            String id = digest(appId + "|" + packageName);
            String token = digest(id + "|" + scope);
            return answer(listener, login(id, token, EXPIRES_IN_SECONDS));
        }
        return answer(listener, login(openId, accessToken, (expiresAt - System.currentTimeMillis()) / 1000));
    }

    public void setAccessToken(String token, String expiresIn) {
        accessToken = token;
        expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** Hands the listener the QQ answer the result intent carries, if any. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return handleResultData(data, listener);
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        String response = data == null ? null : data.getStringExtra("key_response");
        if (response == null) {
            return false;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "返回数据解析错误", response));
        }
        return true;
    }

    private int share(Bundle params, IUiListener listener) {
        if (TextUtils.isEmpty(params.getString("targetUrl"))) {
            final UiError error = new UiError(-6, "传入参数有误!", "targetUrl is empty");
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(error));
            return -6;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer(listener, response);
    }

    private static int answer(final IUiListener listener, final JSONObject response) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(response));
        return 0;
    }

    private static JSONObject login(String openId, String token, long expiresIn) {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", 0);
            json.put("openid", openId);
            json.put("access_token", token);
            json.put("expires_in", String.valueOf(expiresIn));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    private static String digest(String text) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
