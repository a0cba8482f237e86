/*
 * Shows a scrollable list of categories, taken from the launching intent or fetched remotely when
 * the intent carries none. CategoryItemBinder renders each item into a CategoryViewHolder, which
 * opens a topic detail screen on tap and flips the follow state at once, reverting it if the
 * follow request fails. The activity's list and the adapter's list hold the same Category objects,
 * so a CategoryFollowEvent from RxBus is applied in place and followed by a full redraw. Both
 * subscriptions are registered through addDisposable.
 */
package com.vellatra.sq.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vellatra.sq.R
import com.vellatra.sq.adapters.base.MultiTypeAdapter
import com.vellatra.sq.events.CategoryFollowEvent
import com.vellatra.sq.util.RxBus
import com.vellatra.sq.util.StatusBarUtils
import com.vellatra.sq.util.ToastUtils
import com.vellatra.sq.data.repository.RemoteRepository
import com.vellatra.sq.data.repository.ContentRepository
import com.vellatra.sq.data.models.Tag
import com.vellatra.sq.data.models.go.Category
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_categories.*

class CategoriesActivity : BaseActivity() {

    // Owned by the activity; it is filled from the intent or the fetch and scanned by
    // subscribeFollowChanges to apply follow events by id.
    private val categories = mutableListOf<Category>()
    // A single binder registered once with the adapter; it turns each Category item into a
    // CategoryViewHolder.
    private val itemBinder = CategoryItemBinder(Category::class.java)

    private var adapter: MultiTypeAdapter? = null

    companion object {
        /**
         * The list is sent as a parcelable extra under extra_categories, which onCreate reads
         * back; an empty list makes the screen fetch the categories itself.
         */
        fun start(context: Context, categories: ArrayList<Category>) {
            val intent = Intent(context, CategoriesActivity::class.java)
            intent.putExtra("extra_categories", categories)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_categories)
        StatusBarUtils.setTranslucentStatus(this, 0.0f)
        StatusBarUtils.setDarkStatusIcon(this)
        StatusBarUtils.applyStatusBarPadding(this, toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle("")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp)

        val extra = intent.getParcelableArrayListExtra<Category>("extra_categories")
        // A missing extra and an empty list both lead to the remote fetch.
        if (extra.isNullOrEmpty()) {
            loadCategories()
        } else {
            categories.addAll(extra)
        }

        // The adapter gets a copy of the list, so later adds or removals in categories do not
        // change its rows, but both lists share the same Category objects.
        adapter = MultiTypeAdapter.ListAdapterFactory
                .builder()
                .register(itemBinder)
                .withItems(categories.toMutableList())
                .build()

        recycler_view.adapter = adapter
        recycler_view.layoutManager = LinearLayoutManager(this)
        // This subscription comes after the adapter exists, because its handler calls
        // notifyDataSetChanged on it.
        subscribeFollowChanges()
    }

    // bindHolder sets category before it calls bindFollowState, which assumes category is not
    // null.
    class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val coverView: ImageView = itemView.findViewById(R.id.iv_cover)!!
        val nameView: TextView = itemView.findViewById(R.id.tv_name)!!
        val descriptionView: TextView = itemView.findViewById(R.id.tv_description)!!
        val numbersView: TextView = itemView.findViewById(R.id.tv_numbers)!!
        private val followView: TextView = itemView.findViewById(R.id.tv_follow)!!

        var category: Category? = null

        init {
            itemView.setOnClickListener {
                // The detail screen takes a Tag, so the category's fields are copied over and the
                // boolean follow flag becomes 1 or 0.
                category?.let { TopicDetailActivity.start(itemView.context, Tag().apply { id = it.id; name = it.name; cover = it.cover; description = it.description; isFollow = if (it.is_follow) 1 else 0 }) }
            }

            followView.setOnClickListener {
                category?.let {
                    // Update the UI right away; the request result decides whether it stays.
                    it.is_follow = !it.is_follow
                    bindFollowState()
                    // FollowResultConsumer reads the flag that was already flipped to choose its
                    // toast.
                    ContentRepository.followTag(category!!.id)
                            .subscribe(FollowResultConsumer(it), Consumer { error ->
                                ToastUtils.showError(error)
                                // A second flip restores the state from before the tap: for
                                // example, true becomes false on the tap and returns to true on
                                // error.
                                it.is_follow = !it.is_follow
                                bindFollowState()
                            })
                }
            }
        }

        /**
         * A followed row shows the selected state, the followed label and white text; otherwise it
         * shows the plain follow label in the secondary text colour.
         */
        fun bindFollowState() {
            followView.isSelected = category!!.is_follow
            followView.text = if (category!!.is_follow) "已关注" else "关注"
            followView.setTextColor(if (category!!.is_follow) Color.WHITE else ContextCompat.getColor(followView.context, R.color.secondary_text_light))
        }
    }

    // Each event sets is_follow on every item whose id matches, and because the adapter holds
    // those same objects, a full redraw is enough to show the change.
    private fun subscribeFollowChanges() {
        addDisposable(RxBus.toObservable(CategoryFollowEvent::class.java)
                .subscribe { event ->
                    categories.forEach { item ->
                        if (item.id == event.categoryId) item.is_follow = event.isFollow
                    }
                    adapter?.notifyDataSetChanged()
                }
        )
    }

    // Inside the lambda, categories is the fetched list and this.categories is the field, which
    // keeps the same instances for subscribeFollowChanges. Failures are only logged by ErrorConsumer.
    private fun loadCategories() {
        addDisposable(RemoteRepository.fetchCategories()
                .subscribe(Consumer { categories ->
                    this.categories.clear()
                    this.categories.addAll(categories)
                    adapter?.withItems(categories.toMutableList())
                }, ErrorConsumer)
        )
    }
}
