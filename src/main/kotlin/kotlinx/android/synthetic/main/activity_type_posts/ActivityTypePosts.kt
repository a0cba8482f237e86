@file:Suppress("unused")
// Stands in for what the Kotlin Android Extensions plugin (Gradle-only) generated for
// res/layout/activity_type_posts.xml: the ids its importers use, on the Activity receiver.
package kotlinx.android.synthetic.main.activity_type_posts

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import com.vellatra.sq.R

inline val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
