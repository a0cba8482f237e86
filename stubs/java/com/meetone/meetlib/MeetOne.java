package com.meetone.meetlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meetone.meetlib.model.MeetAppInfo;
import com.meetone.meetlib.model.MeetRequest;
import com.meetone.meetlib.model.MeetResult;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the MeetOne wallet SDK (not served by any registry here). A request is answered as
 * the wallet does for a user who says yes, on the main thread: code 0 and the user's EOS account
 * (12 characters of a-z and 1-5) made from the app id, the app's package and the request message.
 * A request without an app id is refused.
 */
public class MeetOne {
    private static final String EOS_CHARS = "abcdefghijklmnopqrstuvwxyz12345";
    private static MeetOne instance;

    public static synchronized MeetOne getInstance() {
        if (instance == null) {
            instance = new MeetOne();
        }
        return instance;
    }

    public void request(Context context, MeetRequest request, MeetAppInfo appInfo, final MeetCallback callback) {
        final Map<String, String> params = new HashMap<>();
        params.put("appId", appInfo.getAppId());
        params.put("message", request.getMessage());
        final MeetResult result;
        if (TextUtils.isEmpty(appInfo.getAppId())) {
            result = new MeetResult(1, "appId is empty", new HashMap<String, Object>());
        } else {
            Map<String, Object> data = new HashMap<>();
            data.put("account", account(appInfo.getAppId() + "|" + context.getPackageName() + "|" + request.getMessage()));
            result = new MeetResult(0, "success", data);
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(params, result));
    }

    private static String account(String seed) {
        try {
            BigInteger n = new BigInteger(1, MessageDigest.getInstance("MD5").digest(seed.getBytes(StandardCharsets.UTF_8)));
            BigInteger base = BigInteger.valueOf(EOS_CHARS.length());
            StringBuilder name = new StringBuilder();
            for (int i = 0; i < 12; i++) {
                name.append(EOS_CHARS.charAt(n.mod(base).intValue()));
                n = n.divide(base);
            }
            return name.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
