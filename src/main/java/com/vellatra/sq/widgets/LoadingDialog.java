/*
 * Loading dialog built through Builder, which carries the theme and an optional message; touching
 * outside it does not cancel it. onCreate shows a progress bar by default, or a frame animation
 * when backgroundRes is non-zero. It reveals the message label only for a non-empty message.
 * onStart and onStop start and stop that animation as the dialog becomes visible and hidden.
 */
package com.vellatra.sq.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellatra.sq.R;

public class LoadingDialog extends Dialog {
    private Builder builder;
    private AnimationDrawable animation;

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Takes the theme from the builder and keeps the builder itself for onCreate to read.
     */
    public LoadingDialog(Context context, Builder builder) {
        this(context, builder.themeRes);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);

        if (builder.backgroundRes != 0) {
            ImageView ivLoading = findViewById(R.id.ivLoading);
            ivLoading.setBackgroundResource(builder.backgroundRes);
            ivLoading.setVisibility(View.VISIBLE);
            // The cast requires the background resource to inflate as an AnimationDrawable, or a
            // ClassCastException is thrown.
            animation = (AnimationDrawable) ivLoading.getBackground();
            findViewById(R.id.progressBar).setVisibility(View.GONE);
        }

        // A null or empty message leaves the label as the layout defines it.
        if (!TextUtils.isEmpty(builder.message)) {
            TextView tvLoading = findViewById(R.id.tvLoading);
            tvLoading.setVisibility(View.VISIBLE);
            tvLoading.setText(builder.message);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (animation != null) {
            animation.start();
        }
        Log.d("LoadingDialog", "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (animation != null) {
            animation.stop();
        }
        Log.d("LoadingDialog", "onStop");
    }

    public static class Builder {
        private final Context context;
        private CharSequence message;
        /**
         * Zero selects the default progress bar path in onCreate.
         */
        private int backgroundRes = 0;
        private int themeRes;

        public Builder(Context context, int themeId) {
            this.context = context;
            themeRes = themeId;
        }

        public Builder(Context context) {
            this(context, R.style.LoadingDialog);
        }

        /**
         * Resolves a string resource id through the builder's context, keeping any styled text.
         */
        public Builder setMessage(int message) {
            this.message = context.getText(message);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public LoadingDialog create() {
            return new LoadingDialog(context, this);
        }
    }
}
