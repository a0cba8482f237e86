/*
 * Gathers crash listeners and feeds them every uncaught exception in the process. The first
 * getInstance() call creates the singleton and installs a default uncaught-exception handler that
 * calls dispatchCrash and then the handler that was the default before it. Listeners run in the
 * order they were added; with none registered, the throwable is only logged.
 */
package com.vellatra.sq.util;

import java.util.ArrayList;
import java.util.List;

public class CrashHandlerHelper {
    private List<CrashListener> listeners;
    private static CrashHandlerHelper instance;

    public static CrashHandlerHelper getInstance() {
        // Checked once outside and once inside the lock, so concurrent first calls create the
        // instance and install the handler only once.
        if (instance == null) {
            synchronized (CrashHandlerHelper.class) {
                if (instance == null) {
                    instance = new CrashHandlerHelper();
                    // instance is assigned before install, so the crash callback always has an
                    // object to dispatch to.
                    DefaultExceptionHandler.install(new CrashListener() {
                        @Override
                        public void onCrash(Throwable throwable) {
                            instance.dispatchCrash(throwable);
                        }
                    });
                }
            }
        }
        return instance;
    }

    private CrashHandlerHelper() {
        listeners = new ArrayList<>();
    }

    private void dispatchCrash(Throwable throwable) {
        if (listeners.isEmpty()) {
            LogUtils.logThrowable("CrashHandlerHelper", throwable);
        } else {
            for (CrashListener listener : listeners) {
                listener.onCrash(throwable);
            }
        }
    }

    public void addListener(CrashListener listener) {
        listeners.add(listener);
    }

    public interface CrashListener {
        /*
         * call when crash
         * */
        void onCrash(Throwable throwable);
    }

    private static class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
        private Thread.UncaughtExceptionHandler defaultHandler;
        private CrashListener listener;

        public static void install(CrashListener listener) {
            Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(listener));
        }

        private DefaultExceptionHandler(CrashListener listener) {
            this.listener = listener;
            // Captured when constructed, so the handler that was installed before this one still
            // runs after the listener.
            this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            // The listener runs first, then the previous default handler, which ends the process.
            if (listener != null) {
                listener.onCrash(throwable);
            }
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, throwable);
            }
        }
    }
}
