@file:Suppress("unused")
// Stands in for what the Kotlin Android Extensions plugin (Gradle-only) generated for
// res/layout/activity_tab_title_size.xml: the ids its importers use, on the Activity receiver.
package kotlinx.android.synthetic.main.activity_tab_title_size

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.xw.repo.BubbleSeekBar
import com.vellatra.sq.R

inline val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
inline val Activity.tv_title_recommend: TextView get() = findViewById(R.id.tv_title_recommend)!!
inline val Activity.tv_title_image: TextView get() = findViewById(R.id.tv_title_image)!!
inline val Activity.tv_title_video: TextView get() = findViewById(R.id.tv_title_video)!!
inline val Activity.tv_title_follow: TextView get() = findViewById(R.id.tv_title_follow)!!
inline val Activity.seek_bar: BubbleSeekBar get() = findViewById(R.id.seek_bar)!!
