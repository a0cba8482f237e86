package com.vellatra.sq.data.models;

/**
 * What a login answers: the auth token, the user's uuid and the RongIM token.
 */
public class UserToken {
    private String token;
    private String uuid;
    private String rongIMToken;

    public String getToken() {
        return token;
    }

    public String getUuid() {
        return uuid;
    }

    public String getRongIMToken() {
        return rongIMToken;
    }

    public void setRongIMToken(String rongIMToken) {
        this.rongIMToken = rongIMToken;
    }
}
