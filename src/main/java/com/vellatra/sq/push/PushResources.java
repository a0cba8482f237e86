/*
 * Holds fixed drawable resource ids for the push code; ic_logo is the notification's small icon.
 */
package com.vellatra.sq.push;

public final class PushResources {
    public static final class Drawables {
        public static final int ic_logo = 2131623936;
        public static final int ic_logo_foreground = 2131623937;
        public static final int ic_logo_round = 2131623938;
    }
}
