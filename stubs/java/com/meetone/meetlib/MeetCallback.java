package com.meetone.meetlib;

import com.meetone.meetlib.model.MeetResult;

import java.util.Map;

/** Stand-in for the MeetOne wallet SDK's request callback (MeetOne is not served by any registry here). */
public interface MeetCallback {
    void onResult(Map<String, String> params, MeetResult result);
}
