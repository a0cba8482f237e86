package com.vellatra.sq.im

import com.vellatra.sq.utils.LogUtils
import com.vellatra.sq.utils.ToastUtils
import io.reactivex.functions.Consumer

/**
 * Toasts and logs failures of the cloud history pull.
 */
internal object HistoryErrorHandler : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        ToastUtils.show(e)

        LogUtils.e("ChatActivity", e)
    }
}
