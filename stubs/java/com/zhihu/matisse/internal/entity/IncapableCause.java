package com.zhihu.matisse.internal.entity;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.zhihu.matisse.internal.ui.widget.IncapableDialog;

/**
 * Stand-in for Matisse's IncapableCause: why an item can't be selected, and whether that is
 * told by a toast (0), a dialog (1) or not at all (2).
 */
public class IncapableCause {
    private final int form;
    private final String message;

    public IncapableCause(int form, String message) {
        this.form = form;
        this.message = message;
    }

    public static void handleCause(Context context, IncapableCause cause) {
        if (cause == null) {
            return;
        }
        if (cause.form == 1 && context instanceof FragmentActivity) {
            IncapableDialog.newInstance("", cause.message).show(((FragmentActivity) context).getSupportFragmentManager(),
                    IncapableDialog.class.getName());
        } else if (cause.form != 2) {
            Toast.makeText(context, cause.message, Toast.LENGTH_SHORT).show();
        }
    }
}
