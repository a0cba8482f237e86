package com.vellatra.sq.data.remote.exception;

/**
 * A response the server answered with a failure: its code and message.
 */
public class ApiCodeException extends Exception {
    private final int code;

    public ApiCodeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
