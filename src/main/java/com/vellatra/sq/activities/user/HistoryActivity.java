/*
 * Shows a PostListFragment built by ofHistory under a toolbar with a back arrow. Unlike the
 * collection screen, it takes no extras and sets no title text. It uses the same activity_history
 * layout, whose fragment_container receives the fragment.
 */
package com.vellatra.sq.activities.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vellatra.sq.R;
import com.vellatra.sq.activities.BaseActivity;
import com.vellatra.sq.fragments.PostListFragment;
import com.vellatra.sq.util.StatusBarUtils;

public class HistoryActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, HistoryActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        ButterKnife.bind(this);

        // The toolbar becomes the action bar with an empty title. Its navigation click goes
        // through onBackPressed, so it behaves like the system back.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mToolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp);

        // These calls run after the toolbar is bound, because applyStatusBarPadding is given that
        // toolbar.
        StatusBarUtils.setTranslucentStatus(this, 0f);
        StatusBarUtils.applyStatusBarPadding(this, mToolbar);
        StatusBarUtils.setDarkStatusIcon(this);

        // The fragment goes into fragment_container, tagged with this activity's simple class
        // name; a recreated screen gets its restored fragment back.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, PostListFragment.ofHistory(), HistoryActivity.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }
}
