/*
 * Shows a post list of one user's collected posts under a toolbar with a back arrow and a fixed
 * title text. start stores the given user id under the intent extra extra_user_uuid. onCreate
 * reads that same key back and passes it to PostListFragment.ofCollection, so the two must use the
 * same key.
 */
package com.vellatra.sq.activities.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vellatra.sq.R;
import com.vellatra.sq.activities.BaseActivity;
import com.vellatra.sq.fragments.PostListFragment;
import com.vellatra.sq.util.StatusBarUtils;

public class CollectionPostListActivity extends BaseActivity {

    /**
     * Any context can launch this screen. A null userUuid is stored as it is and reaches the
     * fragment factory unchanged.
     */
    public static void start(Context context, String userUuid) {
        Intent intent = new Intent(context, CollectionPostListActivity.class);
        intent.putExtra("extra_user_uuid", userUuid);
        context.startActivity(intent);
    }

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title_toolbar)
    TextView mTvTitleToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        ButterKnife.bind(this);

        // The toolbar must be set as the action bar before getSupportActionBar is used. Its own
        // title is blanked so that only mTvTitleToolbar shows a title.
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

        mTvTitleToolbar.setText("我的收藏");

        // Status bar setup runs after ButterKnife.bind, because applyStatusBarPadding is handed
        // the bound toolbar.
        StatusBarUtils.setTranslucentStatus(this, 0f);
        StatusBarUtils.applyStatusBarPadding(this, mToolbar);
        StatusBarUtils.setDarkStatusIcon(this);

        String userUuid = getIntent().getStringExtra("extra_user_uuid");
        // The fragment goes into fragment_container, tagged with this activity's simple class
        // name; a recreated screen gets its restored fragment back.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, PostListFragment.ofCollection(userUuid), CollectionPostListActivity.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }
}
