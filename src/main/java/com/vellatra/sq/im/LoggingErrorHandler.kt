/*
 * Logs an upload-token fetch error under the ChatActivity tag and shows nothing to the user.
 */
package com.vellatra.sq.im

import com.vellatra.sq.util.LogUtils
import io.reactivex.functions.Consumer

internal object LoggingErrorHandler : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        LogUtils.logThrowable("ChatActivity", e)
    }
}
