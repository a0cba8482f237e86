/*
 * Shows toasts through the application context and turns throwables into toast messages.
 * showToast, showError and showToastRes all go through showToastWithDuration to
 * showToastInContext. Each of those creates a new toast. showProgress and updateToast instead
 * share one static toast that is updated in place until progress reaches the total.
 */
package com.vellatra.sq.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.vellatra.sq.Shequ;
import com.vellatra.sq.data.remote.exception.ErrorHandler;

import java.util.Locale;

public class ToastUtils {
    /**
     * Used only by the progress methods. It stays set until showProgress sees progress equal to
     * total.
     */
    static Toast toast;

    public static void showToast(CharSequence msg) {
        showToastWithDuration(msg, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(CharSequence msg, int duration) {
        showToastInContext(Shequ.getInstance().getApplicationContext(), msg, duration);
    }

    public static void showToastInContext(Context context, CharSequence msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    public static void showError(Throwable throwable) {
        showToast(ErrorHandler.toMessage(throwable));
    }

    public static void showToastRes(int res) {
        showToast(Shequ.getInstance().getString(res));
    }

    public static void showProgress(long progress, long total) {
        // When progress reaches the total, the shared toast is cancelled and cleared, so the next
        // progress update starts a new toast.
        if (progress == total) {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
        } else {
            // The percentage has no decimals. For example, 50 of 200 gives 0.25 and is shown as
            // "25%".
            float progressFloat = (float) progress / total;
            updateToast(String.format(Locale.CHINA, "%.0f", progressFloat * 100) + "%");
        }
    }

    public static void updateToast(String msg) {
        if (toast != null) {
            View view = toast.getView();
            if (view != null) {
                // An existing toast has its message view's text replaced and is shown again. If
                // the toast has no view, nothing is shown.
                TextView tv = view.findViewById(android.R.id.message);
                if (tv != null) {
                    tv.setText(msg);
                }
                toast.show();
            }
        } else {
            // A new long-duration toast is created and kept in the field so later updates reuse
            // it.
            toast = Toast.makeText(Shequ.getInstance().getApplicationContext(), msg, Toast.LENGTH_LONG);
            toast.setText(msg);
            toast.show();
        }
    }
}
