/*
 * Makes the status bar transparent on API 19 and up, then adds views to the window's decor view to
 * colour it: a coloured bar view and a black translucent overlay, each one status bar tall and
 * looked up by id so that repeated calls reuse them. applyStatusBarColor keeps the content below
 * the bar with fitsSystemWindows, while applyTranslucentStatus pulls the content up under the bar
 * with a negative top margin. Dark icons are set through reflection on some system builds or
 * through the API 23 light status bar flag. getStatusBarHeight supplies the bar height used for
 * each of these.
 */
package com.vellatra.sq.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.vellatra.sq.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

/**
 * Android 4.4 以上变更状态栏颜色的工具类 - 透明状态栏
 */
public class StatusBarUtils {

    /**
     * Default overlay opacity: 0.2 on API 21 and up, 0.3 below, which addTranslucentView turns
     * into black with alpha (int)(0.2*255) = 51 or 76.
     */
    private static float defaultAlpha = Build.VERSION.SDK_INT >= 21 ? 0.2f : 0.3f;


    public static void setStatusBarColor(Activity activity, int statusColor) {
        setStatusBarColorWithAlpha(activity, statusColor, defaultAlpha);
    }

    public static void setStatusBarColorWithAlpha(Activity activity, int statusColor, float alpha) {
        applyStatusBarColor(activity.getWindow(), statusColor, alpha);
    }

    public static void applyStatusBarColor(Window window, int statusColor, float alpha) {
        // Below API 19 the window is left unchanged.
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }

        // On 21 and up the window draws the system bar and makes it fully transparent, so only the
        // added views give it colour; on 19 and 20 the translucent flag serves this purpose.
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        ViewGroup mContentView = (ViewGroup) window.getDecorView();

        // The first child of the content frame is the activity's layout; if none has been set yet
        // it is null, and only the added views change.
        View mContentChild = ((ViewGroup) window.getDecorView().findViewById(android.R.id.content)).getChildAt(0);

        if (mContentChild != null) {
            ViewCompat.setFitsSystemWindows(mContentChild, true);
        }

        // The colour view is added before the overlay, so on a first call the overlay lies on top
        // and darkens it; for example, a colour with alpha 0.2 shows under 20% black.
        showStatusBarView(mContentView, statusColor, true);
        addTranslucentView(mContentView, alpha);
    }

    /**
     * 透明状态栏，内容延伸到状态栏下
     */
    public static void setTranslucentStatus(Activity activity, float alpha) {
        applyTranslucentStatus(activity.getWindow(), alpha);
    }

    public static void applyTranslucentStatus(Window window, float alpha) {
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

            int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
            // LAYOUT_FULLSCREEN lets content draw under the bar and LAYOUT_STABLE keeps insets
            // steady; both are ORed onto the current flags, so flags already set stay.
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(systemUiVisibility);

        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        ViewGroup mContentView = (ViewGroup) window.getDecorView();

        View mContentChild = ((ViewGroup) window.getDecorView().findViewById(android.R.id.content)).getChildAt(0);

        int statusHeight = getStatusBarHeight(window.getContext());

        if (mContentChild != null) {
            // The cast requires the content child's layout parameters to be FrameLayout ones; a
            // null child skips this block.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContentChild.getLayoutParams();
            ViewCompat.setFitsSystemWindows(mContentChild, true);
            // A negative margin of one bar height moves the layout up under the bar; for example,
            // a 72 px bar gives topMargin -72. The margin is assigned, not added, so repeated
            // calls don't stack.
            lp.topMargin = -statusHeight;
            mContentChild.setLayoutParams(lp);
        }
        // Only the black overlay is added here, with no colour view, so the content shows through
        // it.
        addTranslucentView(mContentView, alpha);
    }

    /**
     * 状态栏图标改为深色
     */
    public static void setDarkStatusIcon(Activity activity) {
        applyDarkStatusIcon(activity.getWindow());
    }

    /**
     * 状态栏图标改为深色
     */
    public static void applyDarkStatusIcon(Window window) {
        // isFlyme() is checked first, even on API 23 and up, then the API 23 flag, and isMiui()
        // only below 23. On any other device below API 23 nothing changes.
        if (isFlyme()) {
            setFlymeDarkIcon(window, true);
        } else if (Build.VERSION.SDK_INT >= 23) {
            setMarshmallowDarkIcon(window);
        } else if (isMiui()) {
            setMiuiDarkIcon(window, true);
        }
    }

    @TargetApi(23)
    public static void setMarshmallowDarkIcon(Window window) {
        // Also resets the window to a transparent, system-drawn bar, since the light status bar
        // flag takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
        systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    /**
     * Reads a static bit and an instance flags field of WindowManager.LayoutParams by reflection,
     * sets or clears the bit, and writes the attributes back. Returns true only when each step
     * succeeds; a null window or a missing field returns false and logs an error.
     */
    public static boolean setFlymeDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams attributes = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // getInt(null) reads the static field; the flags value is read from this window's
                // own attributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(attributes);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }

                meizuFlags.setInt(attributes, value);
                window.setAttributes(attributes);
                result = true;
            } catch (Exception e) {
                Log.e("StatusBar", "setStatusBarDarkIcon: failed");
            }
        }
        return result;
    }

    /**
     * Calls the window's setExtraFlags(value, mask) by reflection with the dark-mode flag as the
     * mask: dark mode passes the flag to set it, otherwise 0 to clear it. Any failure is printed
     * and ignored.
     */
    public static void setMiuiDarkIcon(Window window, boolean darkmode) {
        Class clazz = window.getClass();
        try {
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", new Class[]{Integer.TYPE, Integer.TYPE});
            setExtraFlags.invoke(window, new Object[]{darkmode ? darkModeFlag : 0, darkModeFlag});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A view that already has the statusbar_view id is reused, so it is created once per decor
     * view and later calls only recolour it. With fitSystemWindow a new view goes first, behind
     * its siblings; otherwise it goes last, on top.
     */
    private static void addStatusBarView(ViewGroup contentView, int statusBarColor, boolean translucent, boolean fitSystemWindow) {
        if (Build.VERSION.SDK_INT >= 19) {
            View statusBarView = contentView.findViewById(R.id.statusbar_view);
            if (statusBarView == null) {
                statusBarView = new View(contentView.getContext());
                statusBarView.setId(R.id.statusbar_view);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getStatusBarHeight(contentView.getContext()));

                if (fitSystemWindow) {
                    contentView.addView(statusBarView, 0, params);
                } else {
                    contentView.addView(statusBarView, params);
                }
            }
            statusBarView.setBackgroundColor(statusBarColor);
            // translucent false hides the view; showStatusBarView always passes true.
            statusBarView.setVisibility(translucent ? View.VISIBLE : View.GONE);
        }
    }

    private static void showStatusBarView(ViewGroup contentView, int statusBarColor, boolean translucent) {
        addStatusBarView(contentView, statusBarColor, translucent, false);
    }

    private static void addTranslucentView(ViewGroup contentView, float alpha) {
        if (Build.VERSION.SDK_INT >= 19) {
            View translucentView = contentView.findViewById(R.id.translucent_view);
            if (translucentView == null) {
                translucentView = new View(contentView.getContext());
                translucentView.setId(R.id.translucent_view);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getStatusBarHeight(contentView.getContext()));
                contentView.addView(translucentView, params);
            }
            // alpha is scaled to 0–255 and truncated; for example, 0.5 gives 127.
            translucentView.setBackgroundColor(Color.argb((int) (alpha * 255), 0, 0, 0));
        }
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // The platform's status_bar_height dimen is looked up by name; if it isn't found the
        // height is 0, and the added views and margins come out empty.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // 检测 Flyme 版本
    public static boolean isFlyme() {
        // Matches on build strings: the fingerprint or incremental version containing Flyme_OS_4,
        // or the display string matching the pattern case-insensitively.
        return (Build.FINGERPRINT.contains("Flyme_OS_4")
                || Build.VERSION.INCREMENTAL.contains("Flyme_OS_4")
                || Pattern.compile("Flyme OS [4|5]", Pattern.CASE_INSENSITIVE)
                .matcher(Build.DISPLAY).find());
    }

    //Values>=6 version is MIUI
    public static boolean isMiui() {
        // Reads a system property through the hidden SystemProperties class, strips v and V, and
        // parses the rest; for example, "V12" gives 12 and true. A missing class, a null or empty
        // value, or text such as "12.5" throws and gives false.
        try {
            Class<?> miuiSystemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = miuiSystemPropertiesClass.getMethod("get", String.class);
            String miuiVersionString = (String) getMethod.invoke(null, "ro.miui.ui.version.name");
            String pattern = "[vV]";
            miuiVersionString = miuiVersionString.replaceAll(pattern, "");
            return (Integer.parseInt(miuiVersionString) >= 6);
        } catch (final Exception e) {
            return false;
        }
    }

    //---------------- Helper function----------------------------------------------------------------------------

    public static void applyStatusBarPadding(Context context, View toolBar) {
        if (Build.VERSION.SDK_INT >= 19) {
            // Adds one bar height to the height and the same to the top padding, so the toolbar's
            // contents stay below the bar. Each call adds again, and the height must be a fixed
            // pixel value, since adding to WRAP_CONTENT (-2) or MATCH_PARENT (-1) yields a small
            // fixed size.
            toolBar.getLayoutParams().height += StatusBarUtils.getStatusBarHeight(context);
            toolBar.setPadding(toolBar.getPaddingLeft(), toolBar.getPaddingTop() + StatusBarUtils.getStatusBarHeight(context), toolBar.getPaddingRight(), toolBar.getPaddingBottom());
        }
    }
}
