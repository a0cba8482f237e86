/*
 * Reports a failed history pull with an error toast and logs it under the ChatActivity tag.
 */
package com.vellatra.sq.im

import com.vellatra.sq.util.LogUtils
import com.vellatra.sq.util.ToastUtils
import io.reactivex.functions.Consumer

internal object HistoryErrorHandler : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        ToastUtils.showError(e)

        LogUtils.logThrowable("ChatActivity", e)
    }
}
