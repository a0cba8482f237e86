package com.vellatra.sq.data.api;

import com.vellatra.sq.util.ToastUtils;

import io.reactivex.functions.Consumer;

/**
 * The default error handler of a request: shows the error as a short toast.
 */
public class ErrorConsumers {

    public static Consumer<Throwable> defaultErrorConsumer() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtils.showError(throwable);
            }
        };
    }

    public static Consumer<Throwable> defaultError() {
        return defaultErrorConsumer();
    }
}
