package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Umeng's analytics SDK (not served by any registry here): it keeps the page
 * events it is told of, in order, instead of sending them.
 */
public class MobclickAgent {
    public static final List<String> EVENTS = new ArrayList<>();

    public static void onResume(Context context) {
        EVENTS.add("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        EVENTS.add("pause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        EVENTS.add("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        EVENTS.add("event " + eventId + " " + map);
    }
}
