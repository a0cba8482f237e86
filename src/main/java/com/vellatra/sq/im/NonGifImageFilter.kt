package com.vellatra.sq.im

import a.a.a.b
import android.text.TextUtils

/**
 * True only for non-empty paths not ending in ".gif", in any case.
 */
internal object NonGifImageFilter : b {

    override fun a(path: String?): Boolean {
        return !TextUtils.isEmpty(path) && !path!!.lowercase().endsWith(".gif")
    }
}
