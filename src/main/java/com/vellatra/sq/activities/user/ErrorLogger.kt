package com.vellatra.sq.activities.user

import com.vellatra.sq.utils.ToastUtils
import io.reactivex.d.f

/**
 * Every throwable given to accept, null included, is shown through ToastUtils.showError.
 */
internal object ErrorLogger : f<Throwable> {
    override fun accept(t: Throwable?) {
        logError(t)
    }

    private fun logError(t: Throwable?) {
        ToastUtils.showError(t)
    }
}
