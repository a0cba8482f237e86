package com.vellatra.sq.im

import com.vellatra.sq.utils.LogUtils
import com.vellatra.sq.utils.ToastUtils
import io.reactivex.functions.Consumer

/**
 * Shows the error as a toast and logs it when loading local letters.
 */
internal object LettersErrorHandler : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        ToastUtils.show(e)

        LogUtils.e("ChatActivity", e)
    }
}
