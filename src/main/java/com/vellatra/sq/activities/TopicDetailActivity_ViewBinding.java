/*
 * Connects the twelve views of the topic detail screen to TopicDetailActivity's fields, finding
 * each by id in the inflated layout during ButterKnife.bind(this) in onCreate. unbind reverses
 * this once: it drops its reference to the activity and sets each bound field back to null.
 */
package com.vellatra.sq.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.vellatra.sq.R;

public class TopicDetailActivity_ViewBinding implements Unbinder {
  private TopicDetailActivity mTarget;

  public TopicDetailActivity_ViewBinding(TopicDetailActivity target, View source) {
    // The target is kept only so that unbind can null the same fields later.
    this.mTarget = target;

    // Lookups run in field order. The first id that is missing from activity_topic_detail, or that
    // belongs to a view of another type, ends binding with an error quoting that field name, and
    // later fields stay unset.
    target.mIvBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'mIvBackground'", ImageView.class);
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mTvNameToolbar = Utils.findRequiredViewAsType(source, R.id.tv_name_toolbar, "field 'mTvNameToolbar'", TextView.class);
    target.mIvMoreToolbar = Utils.findRequiredViewAsType(source, R.id.iv_more_toolbar, "field 'mIvMoreToolbar'", ImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mCollapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'mCollapsingToolbar'", CollapsingToolbarLayout.class);
    target.mAppbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppbar'", AppBarLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTvFollowTag = Utils.findRequiredViewAsType(source, R.id.tv_follow_tag, "field 'mTvFollowTag'", TextView.class);
  }

  @Override
  public void unbind() {
    TopicDetailActivity target = this.mTarget;
    // A second call finds mTarget null and throws, so each binding can be unbound at most once.
    if(this.mTarget == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.mTarget = null;


      // Nulling the fields lets the activity stop referencing its old views after unbind.
      target.mIvBackground = null;
      target.mIvCover = null;
      target.mTvName = null;
      target.mTvContent = null;
      target.mTvNameToolbar = null;
      target.mIvMoreToolbar = null;
      target.mToolbar = null;
      target.mCollapsingToolbar = null;
      target.mAppbar = null;
      target.mTabLayout = null;
      target.mViewPager = null;
      target.mTvFollowTag = null;
    }
  }
}
