/*
 * Handles errors while loading local letters: shows an error toast and logs under ChatActivity.
 */
package com.vellatra.sq.im

import com.vellatra.sq.util.LogUtils
import com.vellatra.sq.util.ToastUtils
import io.reactivex.functions.Consumer

internal object LettersErrorHandler : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        ToastUtils.showError(e)

        LogUtils.logThrowable("ChatActivity", e)
    }
}
