/*
 * Fills a category list row: it creates a CategoryViewHolder and binds the cover, name,
 * description, follower count and follow button from the item.
 */
package com.vellatra.sq.activities

import android.view.View
import com.vellatra.sq.R
import com.vellatra.sq.adapters.base.BaseItemBinder
import com.vellatra.sq.util.ImageLoader
import com.vellatra.sq.data.models.go.Category

class CategoryItemBinder(clazz: Class<out Any?>) : BaseItemBinder<Category, CategoriesActivity.CategoryViewHolder>(clazz) {
    override fun getLayoutId(): Int = R.layout.item_categories_item

    override fun createHolder(itemView: View): CategoriesActivity.CategoryViewHolder {
        return CategoriesActivity.CategoryViewHolder(itemView)
    }

    override fun bindHolder(holder: CategoriesActivity.CategoryViewHolder, data: Category) {
        // This is set first, because bindFollowState and the holder's click handlers read it.
        holder.category = data

        ImageLoader.load(holder.coverView, data.cover)
        holder.nameView.text = data.name
        holder.descriptionView.text = data.description
        holder.numbersView.text = "${data.number_count}人 已关注"

        holder.bindFollowState()
    }

}
