/*
 * Composes a post from media chosen earlier. launch passes the list as a parcelable extra, and
 * onCreate previews one item full size or several in a three-column grid. The send button
 * validates media, category and text before handing them to PublishDialog. The category arrives
 * through onActivityResult and is stored in the field the send check reads. After a successful
 * publish the activity broadcasts PostPublishedEvent and returns to MainActivity.
 */
package com.vellatra.sq.activities.publish

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bilibili.boxing.model.entity.BaseMedia
import com.bilibili.boxing.model.entity.impl.ImageMedia
import com.bilibili.boxing.model.entity.impl.VideoMedia
import com.vellatra.sq.R
import com.vellatra.sq.activities.BaseActivity
import com.vellatra.sq.activities.MainActivity
import com.vellatra.sq.activities.TagsActivity
import com.vellatra.sq.adapters.base.BaseItemBinder
import com.vellatra.sq.adapters.base.MultiTypeAdapter
import com.vellatra.sq.events.PostPublishedEvent
import com.vellatra.sq.util.RxBus
import com.vellatra.sq.util.SharedPrefsHelper
import com.vellatra.sq.util.LogUtils
import com.vellatra.sq.util.StatusBarUtils
import com.vellatra.sq.util.ToastUtils
import com.vellatra.sq.data.models.Tag
import com.vellatra.sq.data.models.go.Category
import com.vellatra.sq.data.models.go.Post
import com.bumptech.glide.Glide
import com.vellatra.sq.widgets.PublishDialog
import com.vellatra.sq.widgets.PublishListener
import kotlinx.android.synthetic.main.activity_publish_kt.*

class PublishKtActivity : BaseActivity() {
    companion object {
        fun launch(context: Context, medias: ArrayList<BaseMedia>) {
            val intent = Intent(context, PublishKtActivity::class.java)
            intent.putParcelableArrayListExtra("extra_base_medias", medias)
            context.startActivity(intent)
        }
    }

    // Registered for ImageMedia, so the grid adapter binds its items through this binder.
    private val mediaBinder = MediaBinder(ImageMedia::class.java)
    private var selectedMedia: ArrayList<BaseMedia>? = null
    private var adapter: MultiTypeAdapter? = null
    private var category: Category? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_kt)
        StatusBarUtils.setTranslucentStatus(this, 0f)
        StatusBarUtils.setDarkStatusIcon(this)
        StatusBarUtils.applyStatusBarPadding(this, toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            title = ""
        }

        toolbar.apply {
            setNavigationIcon(R.drawable.ic_chevron_left_black_24dp)
            setNavigationOnClickListener { onBackPressed() }
        }
        selectedMedia = intent.getParcelableArrayListExtra("extra_base_medias")
        // If the extra is missing, neither preview branch runs and the layout's default
        // visibilities stay.
        selectedMedia?.let { medias: ArrayList<BaseMedia> ->
            if (medias.size == 1) {
                // Single item: hide the grid, load the item centre-cropped into the single
                // preview, and show the video label if it is a VideoMedia.
                recycler_view.visibility = View.GONE
                Glide.with(this)
                        .load(medias[0].path)
                        .centerCrop()
                        .into(iv_only_one)
                if (medias[0] is VideoMedia) {
                    tv_is_video.visibility = View.VISIBLE
                }
            } else {
                // Two or more items go into a 3-column grid; for example, 5 items fill one row of
                // 3 and a second row of 2.
                iv_only_one.visibility = View.GONE
                recycler_view.visibility = View.VISIBLE
                recycler_view.layoutManager = GridLayoutManager(this, 3)
                adapter = MultiTypeAdapter.ListAdapterFactory
                        .builder()
                        .register(mediaBinder)
                        .withItems(medias as MutableList<Any>)
                        .build()
                recycler_view.adapter = adapter
            }
        }
        bindClickListeners()
    }

    private fun bindClickListeners() {
        tv_choose_category.setOnClickListener {
            TagsActivity.start(this)
        }
        tv_send.setOnClickListener {
            val medias = selectedMedia
            // Only a non-null empty list is rejected; a null list reaches the dialog as null.
            if (medias != null && medias.size == 0) {
                ToastUtils.showToast("请返回上一步选择图片或视频")
                return@setOnClickListener
            }
            // Category stays null until onActivityResult fills it, so sending requires a topic to
            // be picked first.
            val category = this.category
            if (category == null) {
                ToastUtils.showToast("请选择一个话题副本")
                return@setOnClickListener
            }
            val text = et_content.text.toString()
            // Empty text is rejected, but whitespace-only text passes.
            if (text.length == 0) {
                ToastUtils.showToast("请写点有意思的话吧~")
                return@setOnClickListener
            }
            val dialog = PublishDialog()
            // The publish listener is attached after showPublish, on the same dialog instance.
            dialog.showPublish(supportFragmentManager,medias, text, category)
            dialog.setPublishListener(object : PublishListener {
                override fun onPublished(post: Post) {
                    RxBus.post(PostPublishedEvent(post))
                    val intent = Intent(this@PublishKtActivity, MainActivity::class.java)
                    // SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity in the task and
                    // finishes the activities above it, including this one.
                    intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                }
            })

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.logVerbose("xxx", "publish onDestroy")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK with request code 90 is handled; any other result leaves category
        // unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 90) {
            // Converts Tag to Category by serialising it to JSON and parsing that as Category, so
            // only fields with matching JSON names carry over; a missing extra sets category to
            // null.
            category = data?.getParcelableExtra<Tag>("extra_tag")?.let { SharedPrefsHelper.getInstance().gson.run { fromJson(toJson(it), Category::class.java) } }
            category?.apply {
                tv_category.text = name
                // Loads the cover centre-cropped, showing default_avatar while loading and on
                // error.
                Glide.with(this@PublishKtActivity)
                        .load(cover)
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .centerCrop()
                        .into(iv_category_cover)
            }

        }
    }

    // Binds grid items by casting each item to ImageMedia and the holder to MediaViewHolder, so
    // the list must hold only ImageMedia.
    class MediaBinder(clazz: Class<*>) : BaseItemBinder<Any, RecyclerView.ViewHolder>(clazz) {
        override fun createHolder(itemView: View): RecyclerView.ViewHolder {
            return createViewHolder(itemView)
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder, item: Any) {
            bindMedia(holder as MediaViewHolder, item as ImageMedia)
        }

        override fun getLayoutId() = R.layout.item_select_cover

        fun createViewHolder(itemView: View) = MediaViewHolder(itemView)
        fun bindMedia(holder: MediaViewHolder, item: ImageMedia) {
            Glide.with(holder.itemView.context)
                    .load(item.path)
                    .centerCrop()
                    .into(holder.coverView)
            // The delete icon from item_select_cover is hidden in this preview grid.
            holder.ivDelete.visibility = View.GONE
        }
    }


    // Holds the cover and delete views, looked up once from item_select_cover when the holder is
    // created.
    class MediaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverView: ImageView = itemView.findViewById(R.id.iv_cover)
        val ivDelete: ImageView = itemView.findViewById(R.id.iv_delete)

    }

}
