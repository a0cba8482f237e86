/*
 * Binds ListControllerCover's views the way ButterKnife does: the constructor finds each view in
 * source by id, casts it to its field's type, stores it in the target's field, and routes clicks
 * on the back, play state and screen switch views to onViewClick. Those three views are kept so
 * unbind can detach their listeners. unbind nulls every field, and a second call throws
 * IllegalStateException.
 */
package com.vellatra.sq.player.cover;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class ListControllerCover_ViewBinding implements Unbinder {
    /**
     * Null once unbound; unbind uses this to detect a second call.
     */
    private ListControllerCover target;

    private View viewBack;
    private View viewPlayState;
    private View viewSwitchScreen;

    public ListControllerCover_ViewBinding(final ListControllerCover target, View source) {
        this.target = target;

        View view;
        // An id absent from source throws, and the message names the field given here.
        target.mTopContainer = Utils.findRequiredView(source, R.id.layout_top, "field 'mTopContainer'");
        target.mBottomContainer = Utils.findRequiredView(source, R.id.cover_player_controller_bottom_container, "field 'mBottomContainer'");
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mBackIcon' and method 'onViewClick'");
        // Throws if the view found is not an ImageView.
        target.mBackIcon = Utils.castView(view, R.id.iv_back, "field 'mBackIcon'", ImageView.class);
        viewBack = view;
        // Debounced listener, so rapid repeat clicks do not each call onViewClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        target.mTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTopTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_play_state, "field 'mIvPlayState' and method 'onViewClick'");
        target.mIvPlayState = Utils.castView(view, R.id.iv_play_state, "field 'mIvPlayState'", ImageView.class);
        viewPlayState = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        target.mCurrTime = Utils.findRequiredViewAsType(source, R.id.tv_curr_time, "field 'mCurrTime'", TextView.class);
        target.mTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'mTotalTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_switch_screen, "field 'mSwitchScreen' and method 'onViewClick'");
        target.mSwitchScreen = Utils.castView(view, R.id.iv_switch_screen, "field 'mSwitchScreen'", ImageView.class);
        viewSwitchScreen = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar_player, "field 'mSeekBar'", SeekBar.class);
        target.mBottomSeekBar = Utils.findRequiredViewAsType(source, R.id.cover_bottom_seek_bar, "field 'mBottomSeekBar'", SeekBar.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local and cleared first, so a repeated call throws instead of
        // clearing again.
        ListControllerCover target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this every bound field is null, which is why ListControllerCover.onReceiverUnBind() calls
        // unbind() as its last step.
        target.mTopContainer = null;
        target.mBottomContainer = null;
        target.mBackIcon = null;
        target.mTopTitle = null;
        target.mIvPlayState = null;
        target.mCurrTime = null;
        target.mTotalTime = null;
        target.mSwitchScreen = null;
        target.mSeekBar = null;
        target.mBottomSeekBar = null;

        // Removing the listeners stops clicks from reaching the target after its fields are gone.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewPlayState.setOnClickListener(null);
        viewPlayState = null;
        viewSwitchScreen.setOnClickListener(null);
        viewSwitchScreen = null;
    }
}
