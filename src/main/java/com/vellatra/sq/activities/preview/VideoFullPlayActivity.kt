/*
 * Shows the shared ListPlayer full screen. launch marks an already-playing player to keep playing.
 * onCreate makes the window immersive and attaches the player to a black container. onDestroy
 * clears that mark, releases the player and posts a PlaybackStopEvent. Sensor orientation is
 * followed through OrientationHelper only while playing, configuration changes push the landscape
 * flag into player options, and PlayerCallback is registered in onResume and removed in onPause to
 * route the player's back and refresh actions here.
 */
package com.vellatra.sq.activities.preview

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.vellatra.sq.R
import com.vellatra.sq.activities.BaseActivity
import com.vellatra.sq.events.PlaybackStopEvent
import com.vellatra.sq.player.ListPlayer
import com.vellatra.sq.player.OrientationHelper
import com.vellatra.sq.player.PlayerListener
import com.vellatra.sq.util.RxBus
import com.vellatra.sq.util.LogUtils

class VideoFullPlayActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun launch(context: Context) {
            // Keep-playing is set only when playback is running at launch time; onDestroy resets
            // it to false.
            if (ListPlayer.get().isPlaying) {
                ListPlayer.get().setKeepPlaying(true)
            }
            context.startActivity(Intent(context, VideoFullPlayActivity::class.java))
        }
    }

    private val orientationSync = OrientationSync()
    private var orientationHelper: OrientationHelper? = null
    /**
     * Set by onBackPressed so that onPause leaves the player untouched rather than pausing or
     * stopping it on the way out.
     */
    private var exitRequested: Boolean = false
    private val playerCallback = PlayerCallback()
    /**
     * Starts true and is refreshed only in onConfigurationChanged; onResume and updateOrientation
     * read it.
     */
    private var landscape: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_full_play)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val decorView = window.decorView
            val uiOptions = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            decorView.systemUiVisibility = uiOptions
        }
        val container = findViewById<FrameLayout>(R.id.layout_container)
        container.setBackgroundColor(Color.BLACK)
        // Attaches the shared player view to this screen's container before binding, so the player
        // renders inside this activity.
        ListPlayer.get().attachContainer(container, false)
        ListPlayer.get().bind(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR)
        // 开启方向变化监听
        orientationHelper = OrientationHelper(this, orientationSync)
        orientationHelper?.enable()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        ListPlayer.get().setOption("controller_top_enable", landscape)
        ListPlayer.get().setOption("isLandscape", landscape)
    }

    private fun updateOrientation() {
        // Requests the opposite of the recorded orientation: recorded landscape asks for portrait,
        // anything else asks for landscape.
        requestedOrientation =
                if (landscape) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the top-controller option from the recorded flag on every resume and registers
        // the callback that onPause removes.
        ListPlayer.get().setOption("controller_top_enable", landscape)
        ListPlayer.get().addListener(playerCallback)
    }

    override fun onPause() {
        super.onPause()
        // In state 6 the method returns at once, so neither pause/stop nor listener removal
        // happens.
        if (ListPlayer.get().state == 6) {
            return
        }
        if (!exitRequested) {
            // A playing player is paused; one that is neither playing nor in state 5 is stopped;
            // state 5 is left as it is.
            if (ListPlayer.get().isPlaying) {
                ListPlayer.get().pause()
            } else if (ListPlayer.get().state != 5) {
                ListPlayer.get().stop()
            }
        }
        ListPlayer.get().removeListener(playerCallback)
    }

    override fun onStart() {
        super.onStart()
        orientationHelper?.enable()
    }

    override fun onStop() {
        super.onStop()
        orientationHelper?.disable()
    }

    override fun onBackPressed() {
        exitRequested = true
        super.onBackPressed()
    }

    override fun onDestroy() {
        LogUtils.logVerbose("xxxxxxxx","VideoFullPlayActivity onDestroy")
        // Clears keep-playing before release, undoing what launch set, then broadcasts
        // PlaybackStopEvent over RxBus.
        ListPlayer.get().setKeepPlaying(false)
        ListPlayer.get().release()
        RxBus.post(PlaybackStopEvent())
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onDestroy()
    }

    private inner class OrientationSync : OrientationHelper.OrientationCallback {
        /**
         * Both callbacks apply the sensor orientation only while the player is playing; when
         * paused or stopped the screen keeps its current orientation.
         */
        override fun onOrientationChanged(orientation: Int) {
            if (ListPlayer.get().isPlaying) {
                requestedOrientation = orientation
            }
        }

        override fun onOrientationSettled(orientation: Int) {
            if (ListPlayer.get().isPlaying) {
                requestedOrientation = orientation
            }
        }
    }

    private inner class PlayerCallback : PlayerListener {
        /**
         * Goes through onBackPressed so exitRequested is set before the activity pauses; onRefresh
         * below flips the requested orientation.
         */
        override fun onBack() {
            onBackPressed()
        }

        override fun onRefresh() {
            updateOrientation()
        }
    }
}
