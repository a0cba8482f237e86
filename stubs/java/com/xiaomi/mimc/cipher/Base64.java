package com.xiaomi.mimc.cipher;

/**
 * Stand-in for MIMC's Base64 helper (MIMC is not served by any registry here): decode reads a
 * message payload as MIMC's history service sends it.
 */
public class Base64 {
    public static byte[] decode(String encoded) {
        return android.util.Base64.decode(encoded, android.util.Base64.DEFAULT);
    }
}
