package com.xiaomi.channel.commonutils.logger;

/**
 * Stand-in for MiPush's LoggerInterface (MiPush is not served by any registry here).
 */
public interface LoggerInterface {
    void log(String content, Throwable throwable);

    void log(String content);
}
