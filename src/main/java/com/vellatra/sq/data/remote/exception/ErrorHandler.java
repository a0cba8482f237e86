/*
 * Turns API responses and failures into text for the user. checkResponse throws ApiCodeException
 * for any wrapper that is not both flagged successful and carrying code 200. toMessage maps any
 * throwable, including that exception, to a message through a fixed order of checks.
 */
package com.vellatra.sq.data.remote.exception;

import android.accounts.NetworkErrorException;
import android.os.NetworkOnMainThreadException;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.vellatra.sq.Shequ;
import com.vellatra.sq.data.models.ResponseWrapper;
import com.vellatra.sq.util.LogUtils;
import com.vellatra.sq.util.NetworkUtils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

public class ErrorHandler {

    /**
     * Both conditions must hold to pass. A wrapper flagged successful with code 500 still throws,
     * as does code 200 flagged unsuccessful, each with the wrapper's own code and message.
     */
    public static void checkResponse(ResponseWrapper wrapper) throws ApiCodeException {
        if (!wrapper.isSuccess() || wrapper.getCode() != 200)
            throw new ApiCodeException(wrapper.getCode(), wrapper.getMessage());
    }

    public static String toMessage(Throwable e) {
        return buildErrorMessage(e);
    }

    /**
     * Maps a throwable to a message that can be shown to the user.
     */
    private static String buildErrorMessage(Throwable t) {
        // Logging happens before the null check, so a null throwable is logged too.
        LogUtils.logThrowable("Throwable", t);
        if (t == null) return "错误";
        // This is checked before connectivity, so the server's own error message is shown even
        // when the device is offline.
        if (t instanceof ApiCodeException)
            return t.getMessage();
        // When offline, every remaining throwable type gets this one message, so the type checks
        // below only apply while a network is available.
        if (!NetworkUtils.isNetworkAvailable(Shequ.getInstance())) return "网络未连接，请打开网络连接后重试~";
        if (t instanceof UnknownHostException) return "连接服务器失败~";
        if (t instanceof SocketTimeoutException) return "网络超时~";
        if (t instanceof SocketException || t instanceof NetworkErrorException) return "网络异常~";
        if (t instanceof HttpException) return "网络响应异常~";
        if (t instanceof JsonSyntaxException || t instanceof JsonParseException)
            return "数据解析错误~";
        if (t instanceof NetworkOnMainThreadException)
            return "网络请求出现问题~";
        return "错误~";
    }
}
