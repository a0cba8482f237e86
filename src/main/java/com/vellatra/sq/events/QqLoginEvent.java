package com.vellatra.sq.events;

/**
 * Set once in the constructor; getToken returns it unchanged, null included.
 */
public class QqLoginEvent {

    private String token;

    public QqLoginEvent(String accessToken) {
        this.token = accessToken;
    }

    public String getToken() {
        return token;
    }

}
