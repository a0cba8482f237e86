/*
 * Gives the publish screen's activity typed, non-null accessors for its views; every read runs
 * findViewById again, and an id missing from the current content view throws a
 * NullPointerException.
 */
@file:Suppress("unused")
// Stands in for what the Kotlin Android Extensions plugin (Gradle-only) generated for
// res/layout/activity_publish_kt.xml: the ids its importers use, on the Activity receiver.
package kotlinx.android.synthetic.main.activity_publish_kt

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.vellatra.sq.R

/**
 * toolbar, et_content, recycler_view and tv_send share names with properties in other packages
 * here, so a file that imports two of those packages by wildcard gets ambiguous calls.
 */
inline val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
inline val Activity.et_content: EditText get() = findViewById(R.id.et_content)!!
inline val Activity.iv_only_one: ImageView get() = findViewById(R.id.iv_only_one)!!
inline val Activity.tv_is_video: TextView get() = findViewById(R.id.tv_is_video)!!
inline val Activity.recycler_view: RecyclerView get() = findViewById(R.id.recycler_view)!!
inline val Activity.tv_choose_category: TextView get() = findViewById(R.id.tv_choose_category)!!
inline val Activity.iv_category_cover: ImageView get() = findViewById(R.id.iv_category_cover)!!
inline val Activity.tv_category: TextView get() = findViewById(R.id.tv_category)!!
inline val Activity.tv_send: TextView get() = findViewById(R.id.tv_send)!!
