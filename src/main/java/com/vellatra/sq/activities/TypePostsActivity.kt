package com.vellatra.sq.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.vellatra.sq.R
import com.vellatra.sq.util.StatusBarUtils
import com.vellatra.sq.fragments.posts.TypePostsFragment
import com.vellatra.sq.player.ListPlayer
import kotlinx.android.synthetic.main.activity_type_posts.*

class TypePostsActivity : AppCompatActivity() {
    private var type: String? = null

    companion object {
        /**
         * dataType is nullable. When null is passed, getIntExtra falls back to 0 in onCreate.
         */
        fun start(context: Context, type: String, dataType: Int? = 0) {
            val intent = Intent(context, TypePostsActivity::class.java)
            intent.putExtra("extra_type", type)
            intent.putExtra("extra_data_type", dataType)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_type_posts)
        // May be null when the extra is absent. It is still used as the toolbar title and passed
        // to the fragment.
        type = intent.getStringExtra("extra_type")
        val dataType = intent.getIntExtra("extra_data_type", 0)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle("")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp)
        findViewById<TextView>(R.id.tv_title_toolbar)!!.text = type
        StatusBarUtils.setTranslucentStatus(this, 0.0f)
        StatusBarUtils.applyStatusBarPadding(this, findViewById(R.id.toolbar))
        StatusBarUtils.setDarkStatusIcon(this)
        // Tagged with the fragment's simple class name so it can be looked up later by that tag. A
        // recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.fragment_container, TypePostsFragment.newInstance(type, dataType), TypePostsFragment::class.java.simpleName)
                    .commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared ListPlayer so playback started from the post list
        // does not go on after this screen closes.
        ListPlayer.get().release()
    }
}
