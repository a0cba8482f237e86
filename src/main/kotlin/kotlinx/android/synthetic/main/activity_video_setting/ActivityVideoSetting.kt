@file:Suppress("unused")
// Stands in for what the Kotlin Android Extensions plugin (Gradle-only) generated for
// res/layout/activity_video_setting.xml: the ids its importers use, on the Activity receiver.
package kotlinx.android.synthetic.main.activity_video_setting

import android.app.Activity
import android.widget.CompoundButton
import androidx.appcompat.widget.Toolbar
import com.vellatra.sq.R

inline val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
inline val Activity.switch_auto_play: CompoundButton get() = findViewById(R.id.switch_auto_play)!!
