package com.vellatra.sq.events;

/**
 * Fixed at construction; getCode returns it unchanged, null included.
 */
public class WeChatLoginEvent {

    private String code;

    public WeChatLoginEvent(String authCode) {
        this.code = authCode;
    }

    public String getCode() {
        return code;
    }

}
