package com.vellatra.sq.events;

/**
 * A Weibo sign-in answered with the user's uid and token; LoginActivity logs in with both.
 */
public class WeiboLoginEvent {
    private final String uid;
    private final String token;

    public WeiboLoginEvent(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
