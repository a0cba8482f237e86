/*
 * Shows the playback settings screen, whose single switch mirrors Settings.autoPlay.
 */
package com.vellatra.sq.activities.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.vellatra.sq.R
import com.vellatra.sq.others.Settings
import com.vellatra.sq.util.StatusBarUtils
import kotlinx.android.synthetic.main.activity_video_setting.*

class VideoSettingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_video_setting)

        StatusBarUtils.setTranslucentStatus(this, 0f)
        StatusBarUtils.setDarkStatusIcon(this)

        StatusBarUtils.applyStatusBarPadding(this, toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        supportActionBar?.apply {
            title = "播放设置"
        }
        // The switch is set from Settings before the listener is attached, so this initial sync
        // does not write the value back.
        switch_auto_play.isChecked = Settings.getInstance().autoPlay
        // AutoPlayListener is a shared stateless object, so the same instance serves every time
        // this screen opens.
        switch_auto_play.setOnCheckedChangeListener(AutoPlayListener)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, VideoSettingActivity::class.java))
        }
    }
}
