package com.kk.taurus.playerbase.f;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for PlayerBase's GroupValue (minified f.g): values shared by a receiver group's
 * covers; every put is told to the listeners that name its key.
 */
public final class g {

    private final Map<String, Object> values = new HashMap<>();
    private final List<j.a_2> listeners = new ArrayList<>();

    /** registerOnGroupValueUpdateListener */
    public void a(j.a_2 listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** unregisterOnGroupValueUpdateListener */
    public void b(j.a_2 listener) {
        listeners.remove(listener);
    }

    /** putBoolean */
    public void a(String key, boolean value) {
        a(key, (Object) value);
    }

    /** putObject */
    public void a(String key, Object value) {
        values.put(key, value);
        for (j.a_2 listener : new ArrayList<>(listeners)) {
            String[] keys = listener.a();
            if (keys != null && Arrays.asList(keys).contains(key)) {
                listener.a(key, value);
            }
        }
    }

    /** get */
    public Object a(String key) {
        return values.get(key);
    }

    /** getBoolean */
    public boolean b(String key) {
        return b(key, false);
    }

    /** getBoolean with a default */
    public boolean b(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }
}
