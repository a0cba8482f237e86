/*
 * Builds message IDs from a five-character random prefix fixed when the class loads, a dash, and a
 * counter shared by all callers, giving for example k3Zq0-0, then k3Zq0-1.
 */
package com.vellatra.sq.data.models.mimc;

import java.util.Random;

public class MsgHelper {
    private static String sIDPrefix = randomString(5) + "-";
    private static long id = 0;

    public static synchronized String nextID() {
        return sIDPrefix + Long.toString(id++);
    }

    public static String randomString(int length) {
        // Lengths below 1 return null rather than an empty string.
        if (length < 1) {
            return null;
        }
        Random rand = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            String str = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
            int number = rand.nextInt(str.length());
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }
}
