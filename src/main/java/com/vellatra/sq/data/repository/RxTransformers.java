/*
 * Shapes API response streams for the UI. Each response is checked with
 * ErrorHandler.checkResponse, and then either unwrapped to its data or passed on as the whole
 * wrapper. The network work runs on the io scheduler and results arrive on the Android main
 * thread. delayAtLeast pads out items that arrive too quickly. toastErrorConsumer and
 * logErrorConsumer are ready-made onError handlers: one shows the error to the user, the other
 * only logs it.
 */
package com.vellatra.sq.data.repository;

import com.vellatra.sq.data.models.ResponseWrapper;
import com.vellatra.sq.data.remote.exception.ErrorHandler;
import com.vellatra.sq.util.LogUtils;
import com.vellatra.sq.util.ToastUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.Timed;

import org.reactivestreams.Publisher;

import java.util.concurrent.TimeUnit;

public class RxTransformers {

    /**
     * checkResponse runs first so a rejected response becomes an error before the data is touched.
     * A wrapper without data completes without an item, so null is never emitted.
     */
    private static <T> Flowable<T> applyResponseTransform(Flowable<ResponseWrapper<T>> upstream) {
        return upstream
                .flatMap(new Function<ResponseWrapper<T>, Publisher<T>>() {
                    @Override
                    public Publisher<T> apply(ResponseWrapper<T> wrapper) throws Exception {
                        ErrorHandler.checkResponse(wrapper);
                        if (wrapper.getData() == null) {
                            return Flowable.empty();
                        }
                        return Flowable.just(wrapper.getData());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns a new transformer on every call, so each use is typed by its own T.
     */
    public static <T> FlowableTransformer<ResponseWrapper<T>, T> unwrapTransformer() {
        return new FlowableTransformer<ResponseWrapper<T>, T>() {
            @Override
            public Publisher<T> apply(Flowable<ResponseWrapper<T>> upstream) {
                return applyResponseTransform(upstream);
            }
        };
    }

    /**
     * W keeps the caller's concrete wrapper type. For example, Flowable<ResponseWrapper<Object>>
     * stays exactly that after compose.
     */
    public static <W extends ResponseWrapper> FlowableTransformer<W, W> rawWrapperTransformer() {
        return new FlowableTransformer<W, W>() {
            @Override
            public Publisher<W> apply(Flowable<W> upstream) {
                return checkRawWrapper(upstream);
            }
        };
    }

    private static <W extends ResponseWrapper> Flowable<W> checkRawWrapper(Flowable<W> upstream) {
        return upstream
                .flatMap(new Function<W, Publisher<W>>() {
                    @Override
                    public Publisher<W> apply(W wrapper) throws Exception {
                        ErrorHandler.checkResponse(wrapper);
                        // A wrapper that passes the check is emitted as is. A rejected one has
                        // already become an error through checkResponse.
                        return Flowable.just(wrapper);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * When an item's time() value is below minDelay, the item is held back for the difference in
     * milliseconds. For example, minDelay 500 and time() 120 add 380 ms. Other items pass at once.
     */
    public static <T> FlowableTransformer<T, T> delayAtLeast(long minDelay) {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                // timeInterval reports the gap since the previous item, in milliseconds; for the
                // first item it is the gap since subscription. Because the result goes through
                // flatMap, a delayed item can be overtaken by a later item that needs no delay.
                return upstream.timeInterval()
                        .flatMap(new Function<Timed<T>, Publisher<T>>() {
                            @Override
                            public Publisher<T> apply(Timed<T> timed) throws Exception {
                                if (timed.time() < minDelay) {
                                    return Flowable.just(timed.value())
                                            .delay(minDelay - timed.time(), TimeUnit.MILLISECONDS);
                                } else {
                                    return Flowable.just(timed.value());
                                }
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static Consumer<? super Throwable> toastErrorConsumer() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // The message shown is whatever ErrorHandler.toMessage builds from the throwable.
                ToastUtils.showError(throwable);
            }
        };
    }

    public static Consumer<? super Throwable> logErrorConsumer() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Logs under the tag "Throwable" with no format arguments.
                LogUtils.logThrowable("Throwable", throwable, new Object[0]);
            }
        };
    }
}
