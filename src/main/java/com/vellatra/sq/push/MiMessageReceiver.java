/*
 * Handles Xiaomi push callbacks. A pass-through message of type "post" becomes a local
 * notification that opens ToDetailActivity. A click on a notification shown by the SDK starts
 * ToDetailActivity directly with the message extras. Both routes hand over the same extra_type and
 * extra_json keys, so ToDetailActivity alone picks the final screen. Arrival, command and register
 * results update this receiver's fields, mostly only when the result code is 0, and arrival also
 * posts a NotificationArrivedEvent on RxBus.
 */
package com.vellatra.sq.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.vellatra.sq.events.NotificationArrivedEvent;
import com.vellatra.sq.router.ToDetailActivity;
import com.vellatra.sq.util.RxBus;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

public class MiMessageReceiver extends PushMessageReceiver {

    private static final String TAG = "MiMessageReceiver";
    /**
     * Last known push state, written only by the callbacks below and held per receiver instance.
     */
    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mAlias;
    private String mTopic;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;

    /**
     * 透传消息回调接口，收到帖子消息时自行展示通知。
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.i(TAG, "onReceivePassThroughMessage is called. " + message.toString());
        Map<String, String> extra = message.getExtra();
        String type = extra.get("extra_type");
        // Only "post" messages produce a notification; any other type, or a missing one, is logged
        // and dropped.
        if ("post".equals(type)) {
            String json = extra.get("extra_post");
            // The post JSON arrives under extra_post but is passed on under extra_json, the key
            // ToDetailActivity reads.
            Intent intent = new Intent(context, ToDetailActivity.class);
            intent.putExtra("extra_type", type).putExtra("extra_json", json);
            // The notify id is both the request code and the notification id. A later message with
            // the same id therefore replaces the shown notification, and FLAG_UPDATE_CURRENT swaps
            // in the new extras.
            PendingIntent pendingIntent = PendingIntent.getActivities(context, message.getNotifyId(),
                    new Intent[]{intent}, PendingIntent.FLAG_UPDATE_CURRENT);
            // The "push" channel is created before the builder that names it, so the id exists on
            // Android 8 and later. Creating it again on each message keeps one channel with this
            // name and importance.
            NotificationManagerCompat.from(context).createNotificationChannel(new NotificationChannelCompat.Builder(
                    "push", NotificationManagerCompat.IMPORTANCE_DEFAULT).setName("推送消息").build());
            NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "push");
            notification.setLargeIcon(null)
                    .setSmallIcon(PushResources.Drawables.ic_logo)
                    .setContentTitle(message.getTitle())
                    .setContentText(message.getContent())
                    .setContentIntent(pendingIntent)
                    .setTicker("你有一条新信息");
            //通知显示
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // If no NotificationManager is returned, the message is silently not shown.
            if (manager != null) {
                manager.notify(message.getNotifyId(), notification.build());
            }
        }
    }

    /**
     * 通知栏消息的点击状态回调接口
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.i(TAG, "onNotificationMessageClicked is called. " + message.toString());
        // Keys the server did not set come back as null extras. A null type matches no branch in
        // ToDetailActivity, which then only opens the main screen.
        Map<String, String> extra = message.getExtra();
        String type = extra.get("extra_type");
        String json = extra.get("extra_json");
        Intent intent = new Intent(context, ToDetailActivity.class);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_json", json);
        // The remind subtype is forwarded only for "remind", the one type whose routing in
        // ToDetailActivity depends on it.
        if ("remind".equals(type)) {
            String remindType = extra.get("extra_remind_type");
            intent.putExtra("extra_remind_type", remindType);
        }
        // 从非Activity的Context启动需要新任务
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 通知栏消息的到达回调
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.i(TAG, "onNotificationMessageArrived is called. " + message.toString());
        // The event is posted before any field is updated, so listeners cannot rely on these
        // fields yet.
        RxBus.post(new NotificationArrivedEvent());
        mMessage = message.getContent();
        // Only the first non-empty value among topic, alias and user account is kept. For example,
        // a message carrying both a topic and an alias updates mTopic only.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    /**
     * 应用向服务器发送命令消息后的回调函数。
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.i(TAG, "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing or short argument lists give null instead of throwing. For example, an
        // accept-time result with one argument sets mStartTime and leaves mEndTime null.
        String cmdArg1 = (arguments != null && arguments.size() > 0) ? arguments.get(0) : null;
        String cmdArg2 = (arguments != null && arguments.size() > 1) ? arguments.get(1) : null;
        // Each branch stores the argument only when the result code is 0; a failed command leaves
        // the earlier value in place.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // accept-time is the only command whose result uses two arguments: the start and
                // the end of the window.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

    /**
     * 接收服务器向客户端发送的注册命令消息后的回调函数。
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.i(TAG, "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = (arguments != null && arguments.size() > 0) ? arguments.get(0) : null;
        String cmdArg2 = (arguments != null && arguments.size() > 1) ? arguments.get(1) : null;
        // This repeats the register branch of onCommandResult, so mRegId is set from whichever
        // callback delivers the result.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }
    }
}
