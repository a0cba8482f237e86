package com.vellatra.sq.data.models;

/**
 * The envelope of every answer of the two API hosts: success flag, code, message and data.
 */
public class ResponseWrapper<T> {
    private boolean success;
    private int code;
    private String message;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
