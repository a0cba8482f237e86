package com.vellatra.sq.data.repository;

import com.vellatra.sq.data.models.ResponseWrapper;
import com.vellatra.sq.data.remote.exception.ErrorHandler;
import com.vellatra.sq.util.LogUtils;
import com.vellatra.sq.util.ToastUtils;

import io.reactivex.d.f;
import io.reactivex.d.g;
import io.reactivex.e_2;
import io.reactivex.i_2;

import java.util.concurrent.TimeUnit;

public class RxTransformers {

    /**
     * checkResponse runs first so a rejected response becomes an error before the data is touched.
     * Null data is replaced with an empty string so null is never emitted.
     */
    private static <T> e_2<T> applyResponseTransform(e_2<ResponseWrapper<T>> upstream) {
        return upstream
                .a(new g<ResponseWrapper<T>, org.a.a_2<T>>() {
                    @Override
                    public org.a.a_2<T> apply(ResponseWrapper<T> wrapper) throws Exception {
                        ErrorHandler.checkResponse(wrapper);
                        if (wrapper.getData() == null) {
                            wrapper.setData("");
                        }
                        return e_2.a(wrapper.getData());
                    }
                })
                .b(io.reactivex.g.a_2.b())
                .a(io.reactivex.a.b.a_2.a());
    }

    /**
     * Used for endpoints where callers only need the payload.
     */
    public static <T> i_2<ResponseWrapper<T>, T> unwrapTransformer() {
        return new i_2<ResponseWrapper<T>, T>() {
            @Override
            public org.a.a_2<T> a(e_2<ResponseWrapper<T>> upstream) {
                return applyResponseTransform(upstream);
            }
        };
    }

    /**
     * Used for endpoints where callers need the whole wrapper, not just its data.
     */
    public static i_2<ResponseWrapper, ResponseWrapper> rawWrapperTransformer() {
        return new i_2<ResponseWrapper, ResponseWrapper>() {
            @Override
            public org.a.a_2<ResponseWrapper> a(e_2<ResponseWrapper> upstream) {
                return checkRawWrapper(upstream);
            }
        };
    }

    private static e_2<ResponseWrapper> checkRawWrapper(e_2<ResponseWrapper> upstream) {
        return upstream
                .a(new g<ResponseWrapper, org.a.a_2<ResponseWrapper>>() {
                    @Override
                    public org.a.a_2<ResponseWrapper> apply(ResponseWrapper wrapper) throws Exception {
                        ErrorHandler.checkResponse(wrapper);
                        return e_2.a(wrapper);
                    }
                })
                .b(io.reactivex.g.a_2.b())
                .a(io.reactivex.a.b.a_2.a());
    }

    /**
     * When an item's b() value is below minDelay, the item is held back for the difference in
     * milliseconds. For example, minDelay 500 and b() 120 add 380 ms. Other items pass at once.
     */
    public static <T> i_2<T, T> delayAtLeast(long minDelay) {
        return new i_2<T, T>() {
            @Override
            public org.a.a_2<T> a(e_2<T> upstream) {
                return upstream.f()
                        .a(new g<io.reactivex.g.b<T>, org.a.a_2<T>>() {
                            @Override
                            public org.a.a_2<T> apply(io.reactivex.g.b<T> bInfo) throws Exception {
                                if (bInfo.b() < minDelay) {
                                    return e_2.a(bInfo.a())
                                            .a(minDelay - bInfo.b(), TimeUnit.MILLISECONDS);
                                } else {
                                    return e_2.a(bInfo.a());
                                }
                            }
                        })
                        .b(io.reactivex.g.a_2.b())
                        .a(io.reactivex.a.b.a_2.a());
            }
        };
    }

    /**
     * Shows the message ErrorHandler builds for the error as a short toast.
     */
    public static f<? super Throwable> toastErrorConsumer() {
        return new f<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtils.showError(throwable);
            }
        };
    }

    /**
     * Logs under the tag "Throwable" with no format arguments and shows nothing to the user.
     */
    public static f<? super Throwable> logErrorConsumer() {
        return new f<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtils.logThrowable("Throwable", throwable, new Object[0]);
            }
        };
    }
}
