package com.vellatra.sq.events;

/**
 * QQ sign-in answered with its token.
 */
public class QqLoginEvent {
    private final String token;

    public QqLoginEvent(String token) {
        this.token = token;
    }
}
