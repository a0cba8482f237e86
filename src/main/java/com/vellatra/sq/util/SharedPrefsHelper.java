/*
 * Stores booleans and Gson-serialized objects in the app's default SharedPreferences through one
 * lazily created shared instance. A single Editor, opened in the constructor, is reused by every
 * write method.
 */
package com.vellatra.sq.util;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vellatra.sq.Shequ;

public class SharedPrefsHelper {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private Gson gson;

    public static SharedPrefsHelper getInstance() {
        return SharedPrefsHolder.instance;
    }

    @SuppressLint("CommitPrefEdits")
    public SharedPrefsHelper() {
        prefs = PreferenceManager.getDefaultSharedPreferences(Shequ.getInstance());
        editor = prefs.edit();
        gson = new Gson();
    }

    public Gson getGson() {
        return gson;
    }

    public void putBoolean(String key, Boolean value) {
        editor.putBoolean(key, value);
        // apply() saves in the background and returns at once, while remove and putObject call
        // commit(), which writes before returning.
        editor.apply();
    }

    public Boolean getBoolean(String key, Boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    public void putObject(String key, Object object) {
        if (object == null)
            throw new IllegalArgumentException("object is null");
        // A null object and an empty or null key are rejected before anything is written.
        if (TextUtils.isEmpty(key))
            throw new IllegalArgumentException("key is empty or null");

        editor.putString(key, gson.toJson(object));
        editor.commit();
    }

    public <T> T getObject(String key, Class<T> classOfT) {
        String json = prefs.getString(key, null);
        T t = null;
        try {
            // A missing key leaves json null, for which Gson returns null; any parse failure is
            // rethrown as IllegalArgumentException.
            t = gson.fromJson(json, classOfT);
        } catch (Exception e) {
            throw new IllegalArgumentException("Object storaged with key "
                    + key + " is instanceof other class");
        }
        return t;
    }

    private final static class SharedPrefsHolder {
        /**
         * Built on the first getInstance() call through the holder class; the constructor is
         * public, so separate instances with their own Editor can also be created.
         */
        private final static SharedPrefsHelper instance = new SharedPrefsHelper();
    }
}
