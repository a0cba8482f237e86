/*
 * Holds static helpers for screen size, dp conversion, the keyboard, foreground activity checks,
 * process names, the install channel and installed packages. Screen width and height are cached in
 * static fields on first use. updateScreenSize fills them and both getters call it first.
 * isActivityTop and isTopActivity both end in checkTopActivity, which compares a class name with
 * the top activity of the most recent task.
 */
package com.vellatra.sq.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class AppUtils {

    /**
     * Filled on the first call that reads nonzero values and never refreshed afterwards. After a
     * rotation, width and height keep their first values.
     */
    private static int screenWidth;
    private static int screenHeight;

    private static void updateScreenSize(Context context) {
        if (screenWidth <= 0 || screenHeight <= 0) {
            final DisplayMetrics displayMetrics;

            // On API 17 and later, getRealMetrics gives the full display including system bars.
            // Older versions fall back to the resource metrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                displayMetrics = new DisplayMetrics();

                wm.getDefaultDisplay().getRealMetrics(displayMetrics);
            } else {
                displayMetrics = context.getResources().getDisplayMetrics();
            }

            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
        }
    }

    public static int getScreenWidth(Context context) {
        updateScreenSize(context);
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        updateScreenSize(context);
        return screenHeight;
    }

    public static int dpToPx(Context context, float dp) {
        // Scales by display density and adds 0.5 so the int cast rounds to the nearest pixel. For
        // example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + .5f);
    }

    /**
     * Where the activity's content area starts on screen, {x, y}.
     */
    public static int[] getLocation(Activity activity) {
        int[] location = new int[2];
        activity.findViewById(android.R.id.content).getLocationOnScreen(location);
        return location;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isActivityTop(Activity activity) {
        // A null activity gives false. Otherwise the check uses the activity's own class name.
        return activity != null && isTopActivity(activity, activity.getClass().getName());
    }

    public static boolean isTopActivity(Context context, String name) {
        return checkTopActivity(context, name);
    }

    public static boolean checkTopActivity(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return false;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single most recent task is asked for. The result is true just when that task's
        // top activity has exactly this class name.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        return list != null && list.size() > 0 && name.equals(list.get(0).topActivity.getClassName());
    }

    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        String line;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            // cmdline holds NUL-separated arguments with no newline, so readLine returns the whole
            // content. trim strips the trailing NULs because they are below the space character.
            if ((line = reader.readLine()) != null && !TextUtils.isEmpty(line))
                line = line.trim();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // Any failure while opening or reading returns null instead of throwing.
            line = null;
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        return line;
    }

    public static String getChannelName(Context context) {
        if (context == null) {
            return null;
        }

        String channelName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        // Concatenating with "" turns a missing key into the text "null", which is
                        // then reported as "unset". Missing metadata, or a failed package lookup,
                        // ends as "Unknown".
                        channelName = "" + applicationInfo.metaData.get("UMENG_CHANNEL");
                        if (channelName.equals("null"))
                            channelName = "unset";
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return TextUtils.isEmpty(channelName) ? "Unknown" : channelName;
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            // Package names are matched ignoring case against every installed package.
            if (packs.get(i).packageName.equalsIgnoreCase(pkg))
                return true;
        }
        return false;
    }

}
