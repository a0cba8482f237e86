/*
 * Handles the result of a QQ login. From a non-empty JSON response it reads access_token,
 * expires_in and openid. It stores them on the shared QqShare Tencent instance and posts a
 * QqLoginEvent carrying the token on RxBus. Failures, errors and cancels are shown as toasts
 * through AppContext, so a context must be set there first.
 */
package com.vellatra.sq.thirdparty;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.vellatra.sq.events.QqLoginEvent;
import com.vellatra.sq.util.RxBus;

import org.json.JSONObject;

public class QqLoginListener implements com.tencent.tauth.IUiListener {

    @Override
    public void onComplete(Object response) {
        if (response == null) {
            Toast.makeText(AppContext.getContext(), "返回为空，登录失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The response is treated as a JSONObject; an empty object counts as a failure, just like
        // null.
        JSONObject json = (JSONObject) response;
        if (json.length() == 0) {
            Toast.makeText(AppContext.getContext(), "返回为空，登录失败", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // getString throws JSONException for a missing key. That is caught below, so no token
            // is stored and no event is posted.
            String token = json.getString("access_token");
            String expires = json.getString("expires_in");
            String openId = json.getString("openid");
            // All three values must be non-empty before any of them is stored.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                QqShare.setAccessToken(token, expires);
                QqShare.setOpenId(openId);
                RxBus.post(new QqLoginEvent(token));
            }
        } catch (Exception e)

        {
            e.printStackTrace();
        }

        // Logged whether or not the login values were stored.
        Log.i("onComplete", "QQ login response received");
    }

    @Override
    public void onError(com.tencent.tauth.UiError e) {
        Toast.makeText(AppContext.getContext(), e.errorMessage, Toast.LENGTH_SHORT).show();
        Log.i("onError", e.errorCode + "，" + e.errorMessage + "；" + e.errorDetail);
    }

    @Override
    public void onCancel() {
        Toast.makeText(AppContext.getContext(), "QQ登录取消", Toast.LENGTH_SHORT).show();
        Log.i("onCancel", "QQ登录取消");
    }
}
