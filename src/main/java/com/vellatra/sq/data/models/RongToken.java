package com.vellatra.sq.data.models;

/**
 * A fresh RongIM token.
 */
public class RongToken {
    private String rongim_token;

    public String getRongim_token() {
        return rongim_token;
    }
}
