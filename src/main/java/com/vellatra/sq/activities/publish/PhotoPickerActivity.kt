/*
 * Lets the user pick media with two Boxing picker fragments, one for album images and one for
 * video, switched by a spinner whose position indexes the fragments list. switchFragment
 * configures the chosen fragment and hands it to Boxing with this activity as finish listener. It
 * then shows that fragment while hiding the other in one transaction. The next button takes the
 * current fragment's selection and launches PublishKtActivity with it, while a Boxing finish
 * instead returns the result to the caller.
 */
package com.vellatra.sq.activities.publish

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import com.bilibili.boxing.AbsBoxingViewFragment
import com.bilibili.boxing.Boxing
import com.bilibili.boxing.model.config.BoxingConfig
import com.bilibili.boxing.model.entity.BaseMedia
import com.vellatra.sq.R
import com.vellatra.sq.activities.BaseActivity
import com.vellatra.sq.fragments.PhotoPickerFragment
import com.vellatra.sq.util.LogUtils
import com.vellatra.sq.util.StatusBarUtils
import com.vellatra.sq.util.ToastUtils

class PhotoPickerActivity : BaseActivity(), Boxing.OnBoxingFinishListener {
    companion object {
        @JvmStatic
        fun launch(context: Context) {
            context.startActivity(Intent(context, PhotoPickerActivity::class.java))
        }
    }

    /**
     * Index 0 is the album fragment and index 1 the video fragment; filterIndex must stay 0 or 1
     * to address them.
     */
    private val fragments = mutableListOf<AbsBoxingViewFragment?>()
    private var filterIndex = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_picker)
        StatusBarUtils.setTranslucentStatus(this, 0f)
        StatusBarUtils.setDarkStatusIcon(this)
        fragments.add(PhotoPickerFragment.create("album"))
        fragments.add(PhotoPickerFragment.create("video"))
        val filterSpinner = findViewById<AppCompatSpinner>(R.id.spinner_filter)
        filterSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The spinner also reports its initial selection after layout, which is how the
                // first fragment gets shown.
                filterIndex = position
                switchFragment(null)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        val tvNext = findViewById<TextView>(R.id.tv_next)
        tvNext.setOnClickListener {
            val curFragment = fragments[filterIndex]
            if (curFragment is PhotoPickerFragment) {
                // A null selection ends the click silently; an empty one shows a toast instead.
                val selectedMedia = curFragment.selectedMedia ?: return@setOnClickListener
                if (selectedMedia.size == 0) {
                    ToastUtils.showToast("请选择内容")
                    return@setOnClickListener
                }
                // The cast requires the fragment's selection to be an ArrayList at runtime.
                PublishKtActivity.launch(this, selectedMedia as ArrayList<BaseMedia>)
            }
        }
    }

    override fun onBoxingFinish(intent: Intent?, medias: List<BaseMedia>?) {
        // Passes Boxing's intent straight back to the caller as RESULT_OK and closes the picker.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    fun switchFragment(medias: ArrayList<BaseMedia>?): AbsBoxingViewFragment {
        val tag = if (filterIndex == 0) "filter-album" else "filter-video"
        val fragment = fragments[filterIndex]
        // Video mode allows one item; any other index gets multi-image mode with GIFs allowed and
        // up to 9 items.
        val config = if (filterIndex == 1) {
            BoxingConfig(BoxingConfig.Mode.VIDEO).apply { withMaxCount(1) }
        } else {
            val maxCount = 9
            BoxingConfig(BoxingConfig.Mode.MULTI_IMG).apply { needGif().withMaxCount(maxCount) }
        }
        fragment!!.setPickerConfig(config)
        Boxing.get().setupFragment(fragment, this)
        val transaction = supportFragmentManager.beginTransaction()
        // Hides the other entry: index 0 hides 1 and index 1 hides 0.
        transaction.hide(fragments[if (filterIndex == 0) 1 else 0]!!)
        // A fragment is added only once, under its filter tag; later switches just show it again.
        if (!fragment.isAdded && fragment.tag == null) {
            transaction.add(R.id.layout_container, fragment, tag)
            LogUtils.logVerbose("ccc", "onCreateBoxingView", tag)
        }
        transaction.show(fragment)
        transaction.commit()
        return fragment as PhotoPickerFragment
    }

    override fun onDestroy() {
        super.onDestroy()
        fragments.clear()
    }
}
