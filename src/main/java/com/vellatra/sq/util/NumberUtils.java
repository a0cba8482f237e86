package com.vellatra.sq.util;

import android.text.TextUtils;

public class NumberUtils {
    /**
     * True for a non-empty string of digits only, so no sign, point or space; null is false.
     */
    public static boolean isNumeric(String str) {
        return !TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str);
    }
}
