/*
 * Process-wide event bus: post() pushes any object into one PublishSubject, and toObservable()
 * returns a stream of only the events that are instances of the given class, cast to it.
 */
package com.vellatra.sq.util;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.Subject;

public class RxBus {
    /**
     * A PublishSubject delivers to each subscriber only the events posted after it subscribed.
     */
    private final Subject<Object> subject = io.reactivex.subjects.PublishSubject.create();

    public static void post(Object object) {
        RxBusHolder.instance.subject.onNext(object);
    }

    private final <T> Observable<T> filteredStream(final Class<T> clazz) {
        return subject
                .onErrorReturn(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object throwable) throws Exception {
                        return handleError((Throwable) throwable);
                    }

                    public Object handleError(Throwable throwable) throws Exception {
                        // If the subject ever terminates with an error, the error is written to
                        // the log here.
                        Log.e("RxBus", throwable.toString());
                        return null;
                    }
                })
                .filter(new Predicate<Object>() {
                    @Override
                    public boolean test(Object o) throws Exception {
                        // isInstance also lets through subclasses and implementers of the
                        // requested type.
                        return clazz.isInstance(o);
                    }
                })
                .cast(clazz);
    }

    public static <T> Observable<T> toObservable(Class<T> clazz) {
        return RxBusHolder.instance.filteredStream(clazz);
    }

    private final static class RxBusHolder {
        /**
         * Created when RxBusHolder is first used, which the JVM does once and thread-safely.
         */
        private final static RxBus instance = new RxBus();
    }
}
