/*
 * Connects MyFragment's bound fields and click handler to views in its inflated layout. The
 * constructor looks up the seven display views by id and assigns them straight into the fragment's
 * package-private fields. It then attaches a debounced listener to each of sixteen clickable
 * views, and every listener forwards to the fragment's single onClick. unbind undoes both steps,
 * and the instance can be cleared only once.
 */
package com.vellatra.sq.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind. A null value marks the bindings as already cleared.
   */
  private MyFragment target;

  /**
   * Each clickable view is kept in its own field only so that unbind can detach its listener
   * later.
   */
  private View layoutEditProfile;

  private View layoutFans;

  private View layoutFollows;

  private View layoutZang;

  private View layoutMyComment;

  private View layoutMyFavorite;

  private View layoutMyLike;

  private View layoutMyPost;

  private View layoutMyFeedback;

  private View layoutMyHistory;

  private View layoutMyShare;

  private View ivBackground;

  private View ivSettings;

  private View layoutD;

  private View layoutMission;

  private View btnCheckIn;

  /**
   * source is the root view inflated in onCreateView. Every lookup below searches its hierarchy.
   */
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is absent or the view is not
    // of the given class; the quoted text names the field in that message.
    target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
    target.mTvSignature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'mTvSignature'", TextView.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTvHuoZangCount = Utils.findRequiredViewAsType(source, R.id.tv_huo_zang_count, "field 'mTvHuoZangCount'", TextView.class);
    target.mTvFollowCount = Utils.findRequiredViewAsType(source, R.id.tv_follow_count, "field 'mTvFollowCount'", TextView.class);
    target.mTvFansCount = Utils.findRequiredViewAsType(source, R.id.tv_fans_count, "field 'mTvFansCount'", TextView.class);
    target.mTvGoldD = Utils.findRequiredViewAsType(source, R.id.tv_gold_d, "field 'mTvGoldD'", TextView.class);
    // For click targets only existence is checked, not the type. The quoted text names the handler
    // method in the error.
    view = Utils.findRequiredView(source, R.id.layout_edit_profile, "method 'onClick'");
    layoutEditProfile = view;
    // DebouncingOnClickListener drops further clicks until it re-enables itself with a post to the
    // main thread, so a fast double tap opens only one screen. In ButterKnife this enabled flag is
    // shared by all such listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through unchanged, so onClick's switch on getId chooses the
        // branch.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_fans, "method 'onClick'");
    layoutFans = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Fans and follows get separate listeners but reach the same onClick case, which tells them
    // apart by id.
    view = Utils.findRequiredView(source, R.id.layout_follows, "method 'onClick'");
    layoutFollows = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_zang, "method 'onClick'");
    layoutZang = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_my_comment, "method 'onClick'");
    layoutMyComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_my_favorite, "method 'onClick'");
    layoutMyFavorite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_my_like, "method 'onClick'");
    layoutMyLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_my_post, "method 'onClick'");
    layoutMyPost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_my_feedback, "method 'onClick'");
    layoutMyFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_my_hostory, "method 'onClick'");
    layoutMyHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The share tile forwards like the others; the dialog and its listener are created inside the
    // fragment.
    view = Utils.findRequiredView(source, R.id.layout_my_share, "method 'onClick'");
    layoutMyShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The background image is clickable too and follows the same pattern as the layout tiles.
    view = Utils.findRequiredView(source, R.id.iv_background, "method 'onClick'");
    ivBackground = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_settings, "method 'onClick'");
    ivSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_d, "method 'onClick'");
    layoutD = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_mission, "method 'onClick'");
    layoutMission = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The check-in button is the last of the sixteen click targets registered here.
    view = Utils.findRequiredView(source, R.id.btn_check_in, "method 'onClick'");
    btnCheckIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Releases everything the constructor set up. The fragment calls this from onDestroyView.
   */
  @Override
  public void unbind() {
    MyFragment target = this.target;
    // Guards against a second call, which would otherwise fail on the already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so even if a later step throws, the next call still sees the
    // cleared state.
    this.target = null;

    // Nulls the fragment's view fields so it no longer holds views from the destroyed layout.
    target.mTvUsername = null;
    target.mTvSignature = null;
    target.mIvAvatar = null;
    target.mTvHuoZangCount = null;
    target.mTvFollowCount = null;
    target.mTvFansCount = null;
    target.mTvGoldD = null;

    // Removing each listener drops the reference from the view back to the fragment. Each view
    // field is then nulled as well.
    layoutEditProfile.setOnClickListener(null);
    layoutEditProfile = null;
    layoutFans.setOnClickListener(null);
    layoutFans = null;
    layoutFollows.setOnClickListener(null);
    layoutFollows = null;
    layoutZang.setOnClickListener(null);
    layoutZang = null;
    layoutMyComment.setOnClickListener(null);
    layoutMyComment = null;
    layoutMyFavorite.setOnClickListener(null);
    layoutMyFavorite = null;
    layoutMyLike.setOnClickListener(null);
    layoutMyLike = null;
    layoutMyPost.setOnClickListener(null);
    layoutMyPost = null;
    layoutMyFeedback.setOnClickListener(null);
    layoutMyFeedback = null;
    layoutMyHistory.setOnClickListener(null);
    layoutMyHistory = null;
    layoutMyShare.setOnClickListener(null);
    layoutMyShare = null;
    ivBackground.setOnClickListener(null);
    ivBackground = null;
    ivSettings.setOnClickListener(null);
    ivSettings = null;
    layoutD.setOnClickListener(null);
    layoutD = null;
    layoutMission.setOnClickListener(null);
    layoutMission = null;
    // The last of the sixteen detach-and-null pairs, matching the registration order in the
    // constructor.
    btnCheckIn.setOnClickListener(null);
    btnCheckIn = null;
  }
}
