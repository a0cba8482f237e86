/*
 * Starts Xiaomi push registration, routes the SDK's log output to Logcat, and sets or clears the
 * push alias. register does nothing unless this is the app's main process, checked by matching
 * this pid and the package name among the running processes. Registration is requested first, and
 * the logger is installed after it.
 */
package com.vellatra.sq.push;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class PushHelper {
    public static void init(Context context) {
        // Forwards both SDK log forms to Log.i under the tag "Pusher", keeping the throwable when
        // one is given.
        com.xiaomi.channel.commonutils.logger.LoggerInterface logger = new com.xiaomi.channel.commonutils.logger.LoggerInterface() {
            @Override
            public void log(String content, Throwable throwable) {
                Log.i("Pusher", content, throwable);
            }

            @Override
            public void log(String content) {
                Log.i("Pusher", content);
            }
        };
        Logger.setLogger(context, logger);// 设置后，小米Push sdk的日志将交由开发者处理
        // Turns off the SDK's own file logging, so its output goes only through the logger above.
        Logger.disablePushFileLog(context);
    }

    public static void register(Context context) {
        if (isMainProcess(context)) {
            // Reached only in the main process, so other processes of the same app do not register
            // again.
            MiPushClient.registerPush(context, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
            init(context);
        }
    }

    private static boolean isMainProcess(Context context) {
        ActivityManager activityManager = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // The main process is the one named exactly after the package; a process named
            // "package:suffix" does not match.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static void setAlias(Context context, String alias) {
        Log.i("Pusher", "小米推送注册别名, alias=" + alias);
        // A null category is passed along with the alias.
        MiPushClient.setAlias(context, alias, null);
    }

    public static void unsetAlias(Context context, String alias) {
        MiPushClient.unsetAlias(context, alias, null);
    }
}
