package com.zhihu.matisse.internal.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for Matisse's CheckRadioView: an image that shows a checked or unchecked box.
 */
public class CheckRadioView extends AppCompatImageView {
    public CheckRadioView(Context context) {
        this(context, null);
    }

    public CheckRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChecked(false);
    }

    public void setChecked(boolean enable) {
        // Platform checkbox images stand in for Matisse's own tinted radio icons.
        setImageResource(enable ? android.R.drawable.checkbox_on_background
                : android.R.drawable.checkbox_off_background);
    }
}
