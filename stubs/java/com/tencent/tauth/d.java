package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's UiError (minified as d): a is errorCode, b errorMessage, c errorDetail.
 */
public class d {
    public int a;
    public String b;
    public String c;

    public d(int errorCode, String errorMessage, String errorDetail) {
        a = errorCode;
        b = errorMessage;
        c = errorDetail;
    }
}
