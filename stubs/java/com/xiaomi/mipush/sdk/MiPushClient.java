package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for MiPushClient (MiPush is not served by any registry here). Registration gets a
 * regId made from the app id, key and package; results and messages reach the app's
 * PushMessageReceiver as broadcasts on the main looper, as MiPush sends them.
 *
 * The push server's side, for tests: getAllAlias reads the aliases set; deliver(context, message)
 * pushes a message to this device (pass-through when its passThrough is 1, else a notification
 * that arrived), only when registered; click(context, message) is the user tapping its
 * notification.
 */
public class MiPushClient {
    private static String regId;
    private static final List<String> aliases = new ArrayList<>();

    public static synchronized void registerPush(Context context, String appId, String appKey) {
        regId = digest(appId + "|" + appKey + "|" + context.getPackageName());
        Logger.log("register push, regId=" + regId);
        MiPushCommandMessage result = new MiPushCommandMessage("register", Collections.singletonList(regId), 0);
        send(context, PushMessageReceiver.REGISTER, result);
        send(context, PushMessageReceiver.COMMAND, result);
    }

    public static synchronized void setAlias(Context context, String alias, String category) {
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        if (!aliases.contains(alias)) {
            aliases.add(alias);
        }
        Logger.log("set alias " + alias);
        send(context, PushMessageReceiver.COMMAND,
                new MiPushCommandMessage("set-alias", Collections.singletonList(alias), 0));
    }

    public static synchronized void unsetAlias(Context context, String alias, String category) {
        aliases.remove(alias);
        Logger.log("unset alias " + alias);
        send(context, PushMessageReceiver.COMMAND,
                new MiPushCommandMessage("unset-alias", Collections.singletonList(alias), 0));
    }

    public static synchronized List<String> getAllAlias(Context context) {
        return new ArrayList<>(aliases);
    }

    public static synchronized boolean deliver(Context context, MiPushMessage message) {
        if (regId == null) {
            return false;
        }
        send(context, message.getPassThrough() == 1 ? PushMessageReceiver.PASS_THROUGH : PushMessageReceiver.ARRIVED, message);
        return true;
    }

    public static synchronized boolean click(Context context, MiPushMessage message) {
        if (regId == null) {
            return false;
        }
        send(context, PushMessageReceiver.CLICKED, message);
        return true;
    }

    private static void send(Context context, int kind, Serializable message) {
        Intent intent = new Intent(PushMessageReceiver.ACTION)
                .setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_KIND, kind)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }

    private static String digest(String text) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }
}
