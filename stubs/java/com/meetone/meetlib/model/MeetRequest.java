package com.meetone.meetlib.model;

/** Stand-in for the MeetOne SDK's request. */
public class MeetRequest {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
