package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's IUiListener (minified as b; not served by any registry here):
 * a(Object) is onComplete, a(d) onError, b() onCancel.
 */
public interface b {
    void a(Object response);

    void a(d error);

    void b();
}
