package com.bilibili.boxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Boxing's entry point (com.bilibili.boxing, not served by any registry here):
 * of(config).withIntent(...).start(...) opens a picker activity with the config, get() gives a
 * Boxing without one (the app only joins a fragment with it), setupFragment joins a picker
 * fragment to its finish listener, getResult reads the picked media from the result intent.
 */
public class Boxing {
    public static final String EXTRA_CONFIG = "com.bilibili.boxing.Boxing.config";
    public static final String EXTRA_RESULT = "com.bilibili.boxing.Boxing.result";

    private final Intent intent = new Intent();

    private Boxing() {
    }

    public static Boxing of(BoxingConfig config) {
        Boxing boxing = new Boxing();
        boxing.intent.putExtra(EXTRA_CONFIG, config);
        return boxing;
    }

    public static Boxing get() {
        return new Boxing();
    }

    public static ArrayList<BaseMedia> getResult(Intent data) {
        return data == null ? null : data.getParcelableArrayListExtra(EXTRA_RESULT);
    }

    public Boxing withIntent(Context context, Class<?> cls) {
        intent.setClass(context, cls);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public void setupFragment(AbsBoxingViewFragment fragment, OnBoxingFinishListener onFinishListener) {
        fragment.setOnFinishListener(onFinishListener);
    }

    public interface OnBoxingFinishListener {
        void onBoxingFinish(Intent intent, List<BaseMedia> medias);
    }
}
