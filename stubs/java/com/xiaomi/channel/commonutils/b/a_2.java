package com.xiaomi.channel.commonutils.b;

/**
 * Stand-in for MiPush's LoggerInterface (minified as a_2; MiPush is not served by any registry
 * here): a(String) and a(String, Throwable) are its log methods.
 */
public interface a_2 {
    void a(String content, Throwable throwable);

    void a(String content);
}
