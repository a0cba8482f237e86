/*
 * Error handler for Rx subscriptions that only logs the throwable under the discovery tag and
 * shows the user nothing.
 */
package com.vellatra.sq.activities

import com.vellatra.sq.util.LogUtils
import io.reactivex.functions.Consumer

internal object ErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        logError(error)
    }

    private fun logError(error: Throwable) {
        LogUtils.logThrowable("discovery", error)
    }
}
