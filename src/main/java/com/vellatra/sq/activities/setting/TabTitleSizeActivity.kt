/*
 * Lets the user pick the tab title font size with a seek bar and previews it live. The bar starts
 * at the stored Settings value. Each progress change resizes the four sample tab titles, and only
 * the value at finger release is written back to Settings.
 */
package com.vellatra.sq.activities.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.vellatra.sq.R
import com.vellatra.sq.activities.BaseActivity
import com.vellatra.sq.others.Settings
import com.vellatra.sq.util.StatusBarUtils
import com.xw.repo.BubbleSeekBar
import kotlinx.android.synthetic.main.activity_tab_title_size.*

class TabTitleSizeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_tab_title_size)

        StatusBarUtils.setTranslucentStatus(this, 0f)
        StatusBarUtils.setDarkStatusIcon(this)

        StatusBarUtils.applyStatusBarPadding(this, toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        supportActionBar?.apply {
            title = "字体大小"
        }

        // Settings stores the size as an int, so it is widened to the float the bar expects.
        seek_bar.setProgress(Settings.getInstance().tabTitleSize.toFloat())
        seek_bar.setOnProgressChangedListener(object: BubbleSeekBar.OnProgressChangedListener {
            override fun onProgressChanged(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean) {
                // The integer progress is used directly as the text size in sp, so progress 18
                // gives 18sp titles.
                val size = progress.toFloat()
                tv_title_recommend.textSize = size
                tv_title_image.textSize = size
                tv_title_video.textSize = size
                tv_title_follow.textSize = size
            }

            // Saving only here means dragging changes the preview without touching Settings until
            // the finger lifts.
            override fun getProgressOnActionUp(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float) {
                Settings.getInstance().tabTitleSize = progress
            }

            override fun getProgressOnFinally(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean) {

            }

        })
    }

    companion object {

        @JvmStatic
        fun start(context: Context) {
            // Other screens open this page through start, and no extras are passed.
            context.startActivity(Intent(context, TabTitleSizeActivity::class.java))
        }
    }
}
