/*
 * Hosts a user's comment list on its own screen: onCreate sets up a toolbar with a dark back
 * arrow, which calls onBackPressed, and adds a UserCommentsFragment built from the uuid in the
 * intent. A recreated activity skips the add, because the fragment manager brings back the
 * fragment it saved.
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
import com.vellatra.sq.fragments.UserCommentsFragment;
import com.vellatra.sq.util.StatusBarUtils;

/**
 * 用户的回复
 */
public class UserCommentsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * The uuid goes in extra_user_uuid, the key onCreate reads.
     */
    public static void start(Context context, String uuid) {
        Intent intent = new Intent(context, UserCommentsActivity.class);
        intent.putExtra("extra_user_uuid", uuid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_comments);

        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);

        //去除title
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Set after the up button is enabled so the dark chevron is the icon that is shown.
        mToolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp);

        StatusBarUtils.setTranslucentStatus(this, 0.0F);
        StatusBarUtils.applyStatusBarPadding(this, mToolbar);
        StatusBarUtils.setDarkStatusIcon(this);

        String uuid = getIntent().getStringExtra("extra_user_uuid");
        // Shows the user's comments list inside fragment_container; a recreated screen gets its
        // restored fragment back.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, UserCommentsFragment.newInstance(uuid), "UCropFragment")
                    .commitAllowingStateLoss();
        }
    }
}
