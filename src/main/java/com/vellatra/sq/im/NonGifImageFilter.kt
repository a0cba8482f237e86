/*
 * Luban predicate that compresses only non-empty paths that do not end in .gif, in any letter
 * case.
 */
package com.vellatra.sq.im

import android.text.TextUtils
import top.zibin.luban.CompressionPredicate

internal object NonGifImageFilter : CompressionPredicate {

    override fun apply(path: String?): Boolean {
        return !TextUtils.isEmpty(path) && !path!!.lowercase().endsWith(".gif")
    }
}
