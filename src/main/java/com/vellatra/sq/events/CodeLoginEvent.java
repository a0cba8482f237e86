package com.vellatra.sq.events;

/**
 * A third-party sign-in answered with a code and a state; LoginActivity registers with both.
 */
public class CodeLoginEvent {
    private final String code;
    private final String state;

    public CodeLoginEvent(String code, String state) {
        this.code = code;
        this.state = state;
    }

    public String getCode() {
        return code;
    }

    public String getState() {
        return state;
    }
}
