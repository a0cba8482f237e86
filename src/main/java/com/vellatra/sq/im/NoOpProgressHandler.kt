/*
 * Upload progress callback for PicService.upload that ignores every progress report.
 */
package com.vellatra.sq.im

import com.qiniu.android.storage.UpProgressHandler

internal object NoOpProgressHandler : UpProgressHandler {

    override fun progress(key: String?, percent: Double) {

    }
}
