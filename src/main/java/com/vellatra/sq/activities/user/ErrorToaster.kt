package com.vellatra.sq.activities.user

import com.vellatra.sq.util.ToastUtils
import io.reactivex.functions.Consumer

/**
 * Every throwable given to accept, null included, is shown through ToastUtils.showError.
 */
internal object ErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        logError(t)
    }

    private fun logError(t: Throwable?) {
        ToastUtils.showError(t)
    }
}
