@file:Suppress("unused")
// Stands in for what the Kotlin Android Extensions plugin (Gradle-only) generated for
// res/layout/activity_shield_users.xml: the ids its importers use, on the Activity receiver.
package kotlinx.android.synthetic.main.activity_shield_users

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.vellatra.sq.R

inline val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
inline val Activity.recycler_view: RecyclerView get() = findViewById(R.id.recycler_view)!!
