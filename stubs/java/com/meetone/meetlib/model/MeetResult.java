package com.meetone.meetlib.model;

import java.util.Map;

/** Stand-in for the MeetOne SDK's result: code 0 is success, data holds the account. */
public class MeetResult {
    private final int code;
    private final String message;
    private final Map<String, Object> data;

    public MeetResult(int code, String message, Map<String, Object> data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
