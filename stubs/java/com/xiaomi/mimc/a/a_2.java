package com.xiaomi.mimc.a;

import android.util.Base64;

/**
 * Stand-in for MIMC's Base64 helper (minified as a_2; MIMC is not served by any registry here):
 * a(String) decodes a message payload as MIMC's history service sends it.
 */
public class a_2 {
    public static byte[] a(String encoded) {
        return Base64.decode(encoded, Base64.DEFAULT);
    }
}
