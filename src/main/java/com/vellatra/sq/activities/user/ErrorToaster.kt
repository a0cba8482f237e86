/*
 * Reports an RxJava error by handing it, possibly null, to ToastUtils.showError for display as a
 * toast.
 */
package com.vellatra.sq.activities.user

import com.vellatra.sq.util.ToastUtils
import io.reactivex.functions.Consumer

internal object ErrorToaster : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        showError(t)
    }

    private fun showError(t: Throwable?) {
        ToastUtils.showError(t)
    }
}
