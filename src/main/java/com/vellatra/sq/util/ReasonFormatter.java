package com.vellatra.sq.util;

/**
 * Shows a dark-room reason: a number picks that entry of the reasons array, any other text is
 * shown as it is.
 */
public class ReasonFormatter {

    public static CharSequence format(String reason, String[] reasons) {
        if (NumberUtils.isNumeric(reason) && reason.length() < 10) {
            int index = Integer.parseInt(reason);
            if (index < reasons.length) {
                return reasons[index];
            }
        }
        return reason;
    }
}
