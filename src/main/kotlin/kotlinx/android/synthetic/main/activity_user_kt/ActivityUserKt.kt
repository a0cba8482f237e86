/*
 * Gives the user screen's activity typed, non-null accessors for its views. Each property is
 * inlined at the call site and runs findViewById on every read, with no caching. A missing id
 * throws a NullPointerException, and a view of another class throws a ClassCastException at the
 * access.
 */
@file:Suppress("unused")
// Stands in for what the Kotlin Android Extensions plugin (Gradle-only) generated for
// res/layout/activity_user_kt.xml: the ids its importers use, on the Activity receiver.
package kotlinx.android.synthetic.main.activity_user_kt

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.github.nukc.stateview.StateView
import com.vellatra.sq.R

/**
 * toolbar, iv_avatar and recycler_view are also declared in other packages here; importing this
 * package and one of those into the same file makes the shared names ambiguous.
 */
inline val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
inline val Activity.appbar: AppBarLayout get() = findViewById(R.id.appbar)!!
inline val Activity.collapsing_toolbar: CollapsingToolbarLayout get() = findViewById(R.id.collapsing_toolbar)!!
inline val Activity.iv_background: ImageView get() = findViewById(R.id.iv_background)!!
inline val Activity.iv_avatar: ImageView get() = findViewById(R.id.iv_avatar)!!
inline val Activity.tv_username: TextView get() = findViewById(R.id.tv_username)!!
inline val Activity.tv_signature: TextView get() = findViewById(R.id.tv_signature)!!
inline val Activity.tv_get_like_count: TextView get() = findViewById(R.id.tv_get_like_count)!!
inline val Activity.tv_follow_count: TextView get() = findViewById(R.id.tv_follow_count)!!
inline val Activity.tv_follow_title: TextView get() = findViewById(R.id.tv_follow_title)!!
inline val Activity.tv_fans_count: TextView get() = findViewById(R.id.tv_fans_count)!!
inline val Activity.tv_fans_title: TextView get() = findViewById(R.id.tv_fans_title)!!
inline val Activity.tv_follow_user: TextView get() = findViewById(R.id.tv_follow_user)!!
inline val Activity.tv_send_letter: TextView get() = findViewById(R.id.tv_send_letter)!!
/**
 * Declared as plain View, so callers get only View members, such as visibility, without a cast.
 */
inline val Activity.view_divider_top: View get() = findViewById(R.id.view_divider_top)!!
inline val Activity.recycler_view: RecyclerView get() = findViewById(R.id.recycler_view)!!
inline val Activity.tv_see_more_badge: TextView get() = findViewById(R.id.tv_see_more_badge)!!
inline val Activity.view_divider_bottom: View get() = findViewById(R.id.view_divider_bottom)!!
inline val Activity.tv_username_toolbar: TextView get() = findViewById(R.id.tv_username_toolbar)!!
inline val Activity.iv_more_toolbar: ImageView get() = findViewById(R.id.iv_more_toolbar)!!
inline val Activity.tab_layout: TabLayout get() = findViewById(R.id.tab_layout)!!
inline val Activity.view_pager: ViewPager get() = findViewById(R.id.view_pager)!!
/**
 * StateView comes from an outside library, so the layout must declare that class under this id for
 * the read to pass the cast.
 */
inline val Activity.state_view: StateView get() = findViewById(R.id.state_view)!!
