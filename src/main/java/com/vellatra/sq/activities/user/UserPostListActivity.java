/*
 * Shows a list of posts in a PostListFragment below a custom toolbar. The list is either one
 * user's posts or the posts the current user liked ("顶过"). The two static starters build the
 * launching intent. onCreate reads the "extra_user_uuid" extra, chooses the fragment from it, and
 * sets up the toolbar and status bar.
 */
package com.vellatra.sq.activities.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vellatra.sq.R;
import com.vellatra.sq.activities.BaseActivity;
import com.vellatra.sq.fragments.PostListFragment;
import com.vellatra.sq.util.StatusBarUtils;

public class UserPostListActivity extends BaseActivity {

  @BindView(R.id.toolbar) Toolbar mToolbar;
  @BindView(R.id.tv_title_toolbar) TextView mTvTitleToolbar;

  // 进入指定用户的帖子列表
  public static void startWithUserUuid(Context context, String userUuid) {
    Intent intent = new Intent(context, UserPostListActivity.class);
    intent.putExtra("extra_user_uuid", userUuid);
    context.startActivity(intent);
  }

  // 进入我顶过 (liked) 的帖子
  public static void start(Context context) {
    Intent intent = new Intent(context, UserPostListActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_post_list);
    ButterKnife.bind(this);
    setSupportActionBar(mToolbar);
    // The action bar title is blanked because the visible title is the separate mTvTitleToolbar
    // TextView, which only the liked branch below fills in.
    getSupportActionBar().setTitle("");
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // Both the toolbar's back arrow and the system back action go through onBackPressed, so they
    // behave the same.
    mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    mToolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp);
    StatusBarUtils.setTranslucentStatus(this, 0f);
    StatusBarUtils.applyStatusBarPadding(this, mToolbar);
    StatusBarUtils.setDarkStatusIcon(this);
    String userUuid = getIntent().getStringExtra("extra_user_uuid");
    PostListFragment fragment;
    // A missing or empty extra falls into the liked branch, which is how start(Context), sending
    // no extra, reaches it.
    if(TextUtils.isEmpty(userUuid)) {
      mTvTitleToolbar.setText("我顶过的帖子");
      fragment = PostListFragment.ofLiked();
    } else {
      // The second argument is passed as null, and the title TextView keeps whatever text the
      // layout gives it.
      fragment = PostListFragment.ofUserType(userUuid, null);
    }
    // On recreation the fragment manager restores the fragment added earlier, so adding again
    // would stack a second one; the instance built above is then unused.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .add(R.id.fragment_container, fragment, UserPostListActivity.class.getSimpleName())
          .commitAllowingStateLoss();
    }
  }

}
