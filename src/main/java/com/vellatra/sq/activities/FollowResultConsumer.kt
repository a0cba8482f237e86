/*
 * Success handler for follow requests that ignores the response and shows a toast chosen by the
 * category's current is_follow flag, which must already hold the new state.
 */
package com.vellatra.sq.activities

import com.vellatra.sq.util.ToastUtils
import com.vellatra.sq.data.models.ResponseWrapper
import com.vellatra.sq.data.models.go.Category
import io.reactivex.functions.Consumer

class FollowResultConsumer<T>(private val category: Category) : Consumer<ResponseWrapper<T>?> {
    override fun accept(response: ResponseWrapper<T>?) {
        ToastUtils.showToast(if (category.is_follow) "关注成功" else "取消关注成功")
    }
}
