/*
 * Connects ControllerCover's annotated fields to views looked up by id in the inflated layout and
 * throws an error naming the field if a required view is missing or of the wrong type.
 * ControllerCover.onReceiverBind creates it through ButterKnife.bind, and onReceiverUnBind calls
 * the returned Unbinder.
 */
package com.vellatra.sq.player.cover;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Assigns every bound view of ControllerCover and wires the three clickable views to onViewClick.
 * unbind() undoes all of it.
 */
public class ControllerCover_ViewBinding implements Unbinder {
  /**
   * unbind clears this and treats null as a sign that it has already run.
   */
  private ControllerCover target;

  /**
   * These three views are kept only so unbind can remove their click listeners.
   */
  private View backIconView;

  private View stateIconView;

  private View switchScreenView;

  public ControllerCover_ViewBinding(final ControllerCover target, View source) {
    this.target = target;

    View view;
    target.mTopContainer = Utils.findRequiredView(source, R.id.cover_player_controller_top_container, "field 'mTopContainer'");
    target.mBottomContainer = Utils.findRequiredView(source, R.id.cover_player_controller_bottom_container, "field 'mBottomContainer'");
    // All three click targets share onViewClick, which switches on the view id. Their views are
    // kept so unbind() can detach the listeners.
    view = Utils.findRequiredView(source, R.id.cover_player_controller_image_view_back_icon, "field 'mBackIcon' and method 'onViewClick'");
    target.mBackIcon = Utils.castView(view, R.id.cover_player_controller_image_view_back_icon, "field 'mBackIcon'", ImageView.class);
    backIconView = view;
    // The debouncing listener ignores further clicks on debounced views until the main thread
    // re-enables them, so a fast double tap calls onViewClick once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.mTopTitle = Utils.findRequiredViewAsType(source, R.id.cover_player_controller_text_view_video_title, "field 'mTopTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cover_player_controller_image_view_play_state, "field 'mStateIcon' and method 'onViewClick'");
    target.mStateIcon = Utils.castView(view, R.id.cover_player_controller_image_view_play_state, "field 'mStateIcon'", ImageView.class);
    stateIconView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.mCurrTime = Utils.findRequiredViewAsType(source, R.id.cover_player_controller_text_view_curr_time, "field 'mCurrTime'", TextView.class);
    target.mTotalTime = Utils.findRequiredViewAsType(source, R.id.cover_player_controller_text_view_total_time, "field 'mTotalTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cover_player_controller_image_view_switch_screen, "field 'mSwitchScreen' and method 'onViewClick'");
    target.mSwitchScreen = Utils.castView(view, R.id.cover_player_controller_image_view_switch_screen, "field 'mSwitchScreen'", ImageView.class);
    switchScreenView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.cover_player_controller_seek_bar, "field 'mSeekBar'", SeekBar.class);
    target.mDanmakuView = Utils.findRequiredViewAsType(source, R.id.danmaku_view, "field 'mDanmakuView'", DanmakuView.class);
    target.mTvDanmu = Utils.findRequiredViewAsType(source, R.id.tv_danmu, "field 'mTvDanmu'", TextView.class);
    target.mIvDownload = Utils.findRequiredViewAsType(source, R.id.iv_download, "field 'mIvDownload'", ImageView.class);
    target.mLayoutInput = Utils.findRequiredView(source, R.id.layout_input, "field 'mLayoutInput'");
    target.mIvDanmuEnabled = Utils.findRequiredViewAsType(source, R.id.iv_danmu_enabled, "field 'mIvDanmuEnabled'", ImageView.class);
  }

  @Override
  public void unbind() {
    ControllerCover target = this.target;
    // A second call throws instead of clearing everything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor set is nulled, so the cover must not use these views after
    // unbinding.
    target.mTopContainer = null;
    target.mBottomContainer = null;
    target.mBackIcon = null;
    target.mTopTitle = null;
    target.mStateIcon = null;
    target.mCurrTime = null;
    target.mTotalTime = null;
    target.mSwitchScreen = null;
    target.mSeekBar = null;
    target.mDanmakuView = null;
    target.mTvDanmu = null;
    target.mIvDownload = null;
    target.mLayoutInput = null;
    target.mIvDanmuEnabled = null;

    // Removing the listeners stops the three views from calling back into a cover that no longer
    // has its views.
    backIconView.setOnClickListener(null);
    backIconView = null;
    stateIconView.setOnClickListener(null);
    stateIconView = null;
    switchScreenView.setOnClickListener(null);
    switchScreenView = null;
  }
}
