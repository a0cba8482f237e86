/*
 * Connects UserActivity's annotated fields and click handlers to the views in its inflated layout,
 * and undoes that connection. The constructor finds each view by id, fails if it is absent or of
 * the wrong type, stores it in the target's field and attaches a debouncing click listener that
 * forwards to the matching handler. Clickable views are also kept in this object's own fields so
 * unbind can detach their listeners after nulling the target's fields. Several ids share a
 * handler: the two follow buttons, the two message buttons and the four relationship views each
 * call one method.
 */
package com.vellatra.sq.activities.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.vellatra.sq.R;

public class UserActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here marks the bindings as already released.
   */
  private UserActivity target;

  /**
   * Each of these holds one view that has a click listener attached, kept only so unbind can
   * remove that listener.
   */
  private View avatarView;

  private View followCountView;

  private View followUserView;

  private View editProfileView;

  private View sendLetterView;

  private View followView;

  private View fansView;

  private View moreToolbarView;

  private View fansCountView;

  private View followUserToolbarView;

  private View sendLetterToolbarView;

  /**
   * Every lookup is required, so a layout missing any of these ids fails here with the quoted
   * field and method names in the message.
   */
  public UserActivity_ViewBinding(final UserActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'mIvAvatar' and method 'onAvatarClick'");
    target.mIvAvatar = Utils.castView(view, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    avatarView = view;
    // DebouncingOnClickListener drops rapid repeated taps, so one tap triggers the handler only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAvatarClick();
      }
    });
    target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
    target.mTvSignature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'mTvSignature'", TextView.class);
    target.mTvHuoZangCount = Utils.findRequiredViewAsType(source, R.id.tv_huo_zang_count, "field 'mTvHuoZangCount'", TextView.class);
    // Both count views pass the clicked view on, and onRelationshipClick uses its id to choose the
    // following or fans list.
    view = Utils.findRequiredView(source, R.id.tv_follow_count, "field 'mTvFollowCount' and method 'onRelationshipClick'");
    target.mTvFollowCount = Utils.castView(view, R.id.tv_follow_count, "field 'mTvFollowCount'", TextView.class);
    followCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRelationshipClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fans_count, "field 'mTvFansCount' and method 'onRelationshipClick'");
    target.mTvFansCount = Utils.castView(view, R.id.tv_fans_count, "field 'mTvFansCount'", TextView.class);
    fansCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRelationshipClick(v);
      }
    });
    target.mTvUsernameToolbar = Utils.findRequiredViewAsType(source, R.id.tv_username_toolbar, "field 'mTvUsernameToolbar'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mCollapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'mCollapsingToolbar'", CollapsingToolbarLayout.class);
    target.mAppbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppbar'", AppBarLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
    target.mIvAvatarToolbar = Utils.findRequiredViewAsType(source, R.id.iv_avatar_toolbar, "field 'mIvAvatarToolbar'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_edit_profile, "field 'mTvEditProfile' and method 'onEditProfileClick'");
    target.mTvEditProfile = Utils.castView(view, R.id.tv_edit_profile, "field 'mTvEditProfile'", TextView.class);
    editProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditProfileClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send_letter, "field 'mTvSendLetter' and method 'onSendLetter'");
    target.mTvSendLetter = Utils.castView(view, R.id.tv_send_letter, "field 'mTvSendLetter'", TextView.class);
    sendLetterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendLetter(v);
      }
    });
    // The body and toolbar follow buttons both go to onFollowUser, so the toolbar copy behaves the
    // same as the main one.
    view = Utils.findRequiredView(source, R.id.tv_follow_user, "field 'mTvFollowUser' and method 'onFollowUser'");
    target.mTvFollowUser = Utils.castView(view, R.id.tv_follow_user, "field 'mTvFollowUser'", TextView.class);
    followUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFollowUser(v);
      }
    });
    // The more icon forwards to onMore, which is bound like the other actions.
    view = Utils.findRequiredView(source, R.id.iv_more_toolbar, "field 'mIvMoreToolbar' and method 'onMore'");
    target.mIvMoreToolbar = Utils.castView(view, R.id.iv_more_toolbar, "field 'mIvMoreToolbar'", ImageView.class);
    moreToolbarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMore();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_follow_user_toolbar, "field 'mTvFollowUserToolbar' and method 'onFollowUser'");
    target.mTvFollowUserToolbar = Utils.castView(view, R.id.tv_follow_user_toolbar, "field 'mTvFollowUserToolbar'", TextView.class);
    followUserToolbarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFollowUser(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send_letter_toolbar, "field 'mTvSendLetterToolbar' and method 'onSendLetter'");
    target.mTvSendLetterToolbar = Utils.castView(view, R.id.tv_send_letter_toolbar, "field 'mTvSendLetterToolbar'", TextView.class);
    sendLetterToolbarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendLetter(v);
      }
    });
    // The follow and fans labels have no field in the activity; they are bound only for clicks and
    // kept only so their listeners can be cleared.
    view = Utils.findRequiredView(source, R.id.tv_follow, "method 'onRelationshipClick'");
    followView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRelationshipClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fans, "method 'onRelationshipClick'");
    fansView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRelationshipClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    UserActivity target = this.target;
    // A second unbind fails fast instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAvatar = null;
    target.mTvUsername = null;
    target.mTvSignature = null;
    target.mTvHuoZangCount = null;
    target.mTvFollowCount = null;
    target.mTvFansCount = null;
    target.mTvUsernameToolbar = null;
    target.mToolbar = null;
    target.mCollapsingToolbar = null;
    target.mAppbar = null;
    target.mTabLayout = null;
    target.mViewpager = null;
    target.mIvAvatarToolbar = null;
    target.mTvEditProfile = null;
    target.mTvSendLetter = null;
    target.mTvFollowUser = null;
    target.mIvMoreToolbar = null;
    target.mTvFollowUserToolbar = null;
    target.mTvSendLetterToolbar = null;

    avatarView.setOnClickListener(null);
    avatarView = null;
    followCountView.setOnClickListener(null);
    followCountView = null;
    fansCountView.setOnClickListener(null);
    fansCountView = null;
    editProfileView.setOnClickListener(null);
    editProfileView = null;
    sendLetterView.setOnClickListener(null);
    sendLetterView = null;
    followUserView.setOnClickListener(null);
    followUserView = null;
    moreToolbarView.setOnClickListener(null);
    moreToolbarView = null;
    followUserToolbarView.setOnClickListener(null);
    followUserToolbarView = null;
    sendLetterToolbarView.setOnClickListener(null);
    sendLetterToolbarView = null;
    followView.setOnClickListener(null);
    followView = null;
    fansView.setOnClickListener(null);
    fansView = null;
  }
}
