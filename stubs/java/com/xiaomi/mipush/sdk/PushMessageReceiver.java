package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for MiPush's PushMessageReceiver: the app's receiver (declared in the manifest for the
 * action com.xiaomi.mipush.RECEIVE_MESSAGE) gets the push stand-in's broadcasts here and each is
 * handed to the callback its kind names.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_KIND = "mipush_kind";
    static final String EXTRA_MESSAGE = "mipush_message";
    static final int PASS_THROUGH = 1;
    static final int ARRIVED = 2;
    static final int CLICKED = 3;
    static final int COMMAND = 4;
    static final int REGISTER = 5;

    @Override
    public final void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        switch (intent.getIntExtra(EXTRA_KIND, 0)) {
            case PASS_THROUGH:
                onReceivePassThroughMessage(context, (MiPushMessage) message);
                break;
            case ARRIVED:
                onNotificationMessageArrived(context, (MiPushMessage) message);
                break;
            case CLICKED:
                onNotificationMessageClicked(context, (MiPushMessage) message);
                break;
            case COMMAND:
                onCommandResult(context, (MiPushCommandMessage) message);
                break;
            case REGISTER:
                onReceiveRegisterResult(context, (MiPushCommandMessage) message);
                break;
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
