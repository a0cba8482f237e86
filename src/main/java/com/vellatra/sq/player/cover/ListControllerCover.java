/*
 * Draws a player controller overlay: a top bar with back button and title, a bottom bar with play
 * state, times, screen switch and seek bar, and a thin seek bar shown while the bottom bar is
 * hidden. onReceiverBind binds the views and registers a group value listener; attach reads
 * current group values, detach hides both bars, and unbind cancels animators and handler work
 * before unbinding views. Taps toggle the bars, and showing them queues an auto-hide. Timer ticks
 * fill the bars and labels unless timerUpdateEnabled is off, which a user seek sets until player
 * event -99014 or -99015.
 */
package com.vellatra.sq.player.cover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.BundlePool;
import com.kk.taurus.playerbase.log.PLog;
import com.kk.taurus.playerbase.player.OnTimerUpdateListener;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.touch.OnTouchGestureListener;
import com.kk.taurus.playerbase.utils.TimeUtil;
import com.vellatra.sq.R;
import com.vellatra.sq.util.LogUtils;
import com.vellatra.sq.player.ListPlayer;

public class ListControllerCover extends BaseCover implements OnTouchGestureListener, OnTimerUpdateListener {
    @BindView(R.id.layout_top)
    View mTopContainer;
    @BindView(R.id.cover_player_controller_bottom_container)
    View mBottomContainer;
    @BindView(R.id.iv_back)
    ImageView mBackIcon;
    @BindView(R.id.tv_title)
    TextView mTopTitle;
    @BindView(R.id.iv_play_state)
    ImageView mIvPlayState;
    @BindView(R.id.tv_curr_time)
    TextView mCurrTime;
    @BindView(R.id.tv_total_time)
    TextView mTotalTime;
    @BindView(R.id.iv_switch_screen)
    ImageView mSwitchScreen;
    @BindView(R.id.seek_bar_player)
    SeekBar mSeekBar;
    @BindView(R.id.cover_bottom_seek_bar)
    SeekBar mBottomSeekBar;

    private Unbinder unbinder;
    private Handler handler;
    /**
     * Position of the pending seek; -1 means none, and seekRunnable skips negative values.
     */
    private int seekPosition = -1;
    /**
     * Last buffer percentage from the timer, used to size the seek bars' secondary progress.
     */
    private int bufferPercent;
    /**
     * Off from the release of a seek drag until a group value or player event -99014 or -99015
     * turns it back on, so timer ticks cannot move the bar away from where the user let go.
     */
    private boolean timerUpdateEnabled = true;
    /**
     * Chosen once from the first duration seen and reused for both labels; cleared by event -99001
     * so the next source picks its own.
     */
    private String timeFormat;
    private boolean gestureEnabled = true;
    /**
     * When false the top bar is set GONE directly instead of being faded.
     */
    private boolean topEnabled;

    private ObjectAnimator topAnimator;
    private ObjectAnimator bottomAnimator;

    private static final int hideMessage = 101;

    public ListControllerCover(Context context) {
        super(context);

        // Bound to the main looper, so the delayed hide changes views on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == hideMessage) {
                    PLog.d(getTag().toString(), "msg_delay_hidden...");
                    setControllerVisible(false);
                }
            }
        };
    }

    /**
     * Only the five keys from filterKeys reach onValueUpdate. "complete_show" set to true hides
     * both bars and turns gestures off; set to false it turns gestures back on without showing the
     * bars.
     */
    private IReceiverGroup.OnGroupValueUpdateListener dataListener = new IReceiverGroup.OnGroupValueUpdateListener() {

        @Override
        public String[] filterKeys() {
            return new String[]{"complete_show", "timer_update_enable",
                    "data_source", "isLandscape", "controller_top_enable"};
        }

        @Override
        public void onValueUpdate(String key, Object value) {
            if (key.equals("complete_show")) {
                boolean isComplete = (boolean) value;
                if (isComplete) {
                    setControllerVisible(false);
                }
                setGestureEnabled(!isComplete);
            } else if (key.equals("controller_top_enable")) {
                topEnabled = (boolean) value;
                if (!topEnabled) {
                    animateTopContainer(false);
                }
            } else if (key.equals("isLandscape")) {
                boolean isLandscape = (boolean) value;
                setLandscapeIcon(isLandscape);
            } else if (key.equals("timer_update_enable")) {
                timerUpdateEnabled = (boolean) value;
            } else if (key.equals("data_source")) {
                DataSource dataSource = (DataSource) value;
                updateDataSource(dataSource);
            }
        }
    };

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        // Views are null until this bind, so the seek bar listener can only be set after it.
        unbinder = ButterKnife.bind(this, getView());
        mSeekBar.setOnSeekBarChangeListener(seekBarListener);
        getGroupValue().registerOnGroupValueUpdateListener(dataListener);
    }

    @Override
    protected void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
        // The value may be absent; updateDataSource ignores null.
        DataSource dataSource = (DataSource) getGroupValue().get("data_source");
        updateDataSource(dataSource);

        // Defaults to false, so the top bar stays hidden unless a group value turns it on.
        topEnabled = getGroupValue().getBoolean("controller_top_enable", false);
        if (!topEnabled) {
            animateTopContainer(false);
        }
        setScreenSwitchVisible(getGroupValue().getBoolean("screen_switch_enable", true));
    }

    @Override
    protected void onCoverDetachedToWindow() {
        super.onCoverDetachedToWindow();
        // Hides at once with no fade and drops any pending auto-hide.
        mTopContainer.setVisibility(View.GONE);
        mBottomContainer.setVisibility(View.GONE);
        cancelHide();
    }

    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
        // Animators are cancelled and stripped of listeners before unbind, because their listeners
        // set visibility on views that unbind sets to null.
        cancelTopAnimation();
        cancelBottomAnimation();
        getGroupValue().unregisterOnGroupValueUpdateListener(dataListener);
        cancelHide();

        // Drops a seek still waiting in its 300 ms delay.
        handler.removeCallbacks(seekRunnable);

        unbinder.unbind();
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.layout_list_controller_cover, null);
    }

    @Override
    public int getCoverLevel() {
        return levelLow(1);
    }

    @OnClick({R.id.iv_back, R.id.iv_play_state, R.id.iv_switch_screen})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                notifyReceiverEvent(-100, null);
                break;
            case R.id.iv_play_state:
                // A selected icon means the tap resumes, an unselected one means it pauses; the
                // icon flips at once instead of waiting for event -99031.
                boolean isSelected = mIvPlayState.isSelected();
                if (isSelected)
                    requestResume(null);
                else
                    requestPause(null);
                mIvPlayState.setSelected(!isSelected);
                break;
            case R.id.iv_switch_screen:
                notifyReceiverEvent(-104, null);
                break;
        }
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // setProgress calls from updateSeekBar also land here with fromUser false; only drags
            // update the labels.
            if (fromUser) {
                updateTimeUI(progress, seekBar.getMax());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The seek is requested only when the drag ends, not for every step of it.
            ListControllerCover.this.startSeek(seekBar.getProgress());
        }
    };

    private Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            if (seekPosition < 0) return;
            // BundlePool hands out a reused Bundle rather than a new one each time.
            Bundle bundle = BundlePool.obtain();
            bundle.putInt("int_data", seekPosition);
            ListControllerCover.this.requestSeek(bundle);
        }
    };

    /**
     * Debounces seeks: each call replaces any pending request, so releases at 40000 and then 42000
     * within 300 ms send a single seek to 42000. Timer updates stop right away.
     */
    private void startSeek(int seekPosition) {
        timerUpdateEnabled = false;
        this.seekPosition = seekPosition;
        handler.removeCallbacks(seekRunnable);
        handler.postDelayed(seekRunnable, 300);
    }

    /**
     * With a null source, or an empty title and data, the title text is left unchanged.
     */
    private void updateDataSource(DataSource dataSource) {
        if (dataSource != null) {
            // 设置title，需要在dataSource中key为title指定标题。
            String title = dataSource.getTitle();
            // Falls back to getData() when the title is empty.
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            } else {
                title = dataSource.getData();
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }
        }
    }

    private void setTitle(String title) {
        mTopTitle.setText(title);
    }

    private void setLandscapeIcon(boolean isLandscape) {
        // Shows the exit icon while in landscape and the enter icon otherwise.
        mSwitchScreen.setImageResource(isLandscape ? R.drawable.ic_fullscreen_exit_white_24dp : R.drawable.ic_fullscreen_white_24dp);
    }

    private void setScreenSwitchVisible(boolean visible) {
        mSwitchScreen.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setBottomSeekBarVisible(boolean visible) {
        mBottomSeekBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSingleTapUp(MotionEvent motionEvent) {
        // Off while the completion view is showing, so taps then do not bring the bars back.
        if (!gestureEnabled)
            return;
        toggleController();
    }

    @Override
    public void onScroll(MotionEvent firstEvent, MotionEvent lastEvent, float distanceX, float distanceY) {
        if (!gestureEnabled)
            return;
    }

    private void setGestureEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }

    /**
     * Animator.cancel() also calls onAnimationEnd, so cancelling a fade-out still sets the bar
     * GONE; listeners are removed afterwards so the old animator cannot fire again.
     */
    private void cancelTopAnimation() {
        if (topAnimator != null) {
            topAnimator.cancel();
            topAnimator.removeAllListeners();
            topAnimator.removeAllUpdateListeners();
        }
    }

    /**
     * Fades alpha over 300 ms. VISIBLE is set when a fade-in starts so it can be seen, and GONE
     * only when a fade-out ends so the fade stays visible.
     */
    private void animateTopContainer(final boolean show) {
        if (topEnabled) {
            mTopContainer.clearAnimation();
            cancelTopAnimation();
            // Start values are fixed, not the current alpha, so hiding halfway through a fade-in
            // first jumps alpha to 1.
            topAnimator = ObjectAnimator.ofFloat(mTopContainer, "alpha", show ? 0f : 1f, show ? 1f : 0f).setDuration(300);
            topAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (show) {
                        mTopContainer.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!show) {
                        mTopContainer.setVisibility(View.GONE);
                    }
                }
            });
            topAnimator.start();
        } else {
            mTopContainer.setVisibility(View.GONE);
        }
    }

    private void cancelBottomAnimation() {
        if (bottomAnimator != null) {
            bottomAnimator.cancel();
            bottomAnimator.removeAllListeners();
            bottomAnimator.removeAllUpdateListeners();
        }
    }

    private void animateBottomContainer(final boolean show) {
        mBottomContainer.clearAnimation();
        cancelBottomAnimation();
        bottomAnimator = ObjectAnimator.ofFloat(mBottomContainer, "alpha", show ? 0f : 1f, show ? 1f : 0f).setDuration(300);
        bottomAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (show) {
                    mBottomContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!show) {
                    mBottomContainer.setVisibility(View.GONE);
                }
            }
        });
        bottomAnimator.start();
        // The thin seek bar is shown exactly when the bottom bar is being hidden, set at once
        // while the fade runs.
        setBottomSeekBarVisible(!show);
    }

    /**
     * Showing restarts the auto-hide timer; hiding cancels it so a stale message cannot fire
     * later.
     */
    private void setControllerVisible(boolean show) {
        if (show) {
            scheduleHide();
        } else {
            cancelHide();
        }
        animateTopContainer(show);
        animateBottomContainer(show);
    }

    /**
     * During a fade-out the bar is still VISIBLE until the end, so a tap then calls hide again
     * rather than show.
     */
    private boolean isBottomVisible() {
        return mBottomContainer.getVisibility() == View.VISIBLE;
    }

    private void toggleController() {
        if (isBottomVisible()) {
            setControllerVisible(false);
        } else {
            setControllerVisible(true);
        }
    }

    /**
     * Cancelling first keeps at most one pending message, so each show restarts the full 5000 ms.
     */
    private void scheduleHide() {
        cancelHide();
        handler.sendEmptyMessageDelayed(hideMessage, 5 * 1000);
    }

    private void cancelHide() {
        handler.removeMessages(hideMessage);
    }

    private void setCurrTime(int time) {
        mCurrTime.setText(TimeUtil.getTime(timeFormat, time));
    }

    private void setTotalTime(int time) {
        mTotalTime.setText(TimeUtil.getTime(timeFormat, time));
    }

    private void updateSeekBar(int time, int duration) {
        mSeekBar.setMax(duration);
        mSeekBar.setProgress(time);
        // The float math keeps the fraction: with bufferPercent 40 and duration 120000, 40 * 1f /
        // 100 is 0.4, giving 48000, where integer division would give 0.
        int secondaryProgress = (int) (bufferPercent * 1f / 100 * duration);
        setSecondaryProgress(secondaryProgress);
    }

    private void setSecondaryProgress(int secondaryProgress) {
        mSeekBar.setSecondaryProgress(secondaryProgress);
    }

    private void updateBottomSeekBar(int time, int duration) {
        mBottomSeekBar.setMax(duration);
        mBottomSeekBar.setProgress(time);
        int secondaryProgress = (int) (bufferPercent * 1f / 100 * duration);
        mBottomSeekBar.setSecondaryProgress(secondaryProgress);
    }

    @Override
    public void onTimerUpdate(int currentPosition, int duration, int bufferPercent) {
        if (!timerUpdateEnabled) return;
        if (timeFormat == null) {
            // The format is fixed by the first duration seen after a reset and reused for later
            // ticks.
            timeFormat = TimeUtil.getFormat(duration);
        }
        this.bufferPercent = bufferPercent;
        updateTimeUI(currentPosition, duration);
    }

    /**
     * Shared by timer ticks, user drags, private event -201 and the reset to (0, 0) on event
     * -99001.
     */
    private void updateTimeUI(int currentPosition, int duration) {
        updateSeekBar(currentPosition, duration);
        updateBottomSeekBar(currentPosition, duration);
        setCurrTime(currentPosition);
        setTotalTime(duration);
    }

    @Override
    public void onDown(MotionEvent motionEvent) {

    }

    @Override
    public void onDoubleTap(MotionEvent event) {
        // Logs the current source, then toggles play state the same way the play button does.
        LogUtils.logVerbose("xxxxx", ListPlayer.get().getCurrentSource());
        boolean isSelected = mIvPlayState.isSelected();
        if (isSelected)
            requestResume(null);
        else
            requestPause(null);
        mIvPlayState.setSelected(!isSelected);
    }

    @Override
    public void onEndGesture() {

    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -99001:
                // Resets progress so the previous source's times and buffer do not carry over; a
                // null timeFormat makes the next tick pick a new one.
                bufferPercent = 0;
                timeFormat = null;
                updateTimeUI(0, 0);
                setBottomSeekBarVisible(true);
                DataSource dataSource = (DataSource) bundle.getSerializable("serializable_data");
                // Stores the source from the bundle under "data_source" so it is there for the
                // next onCoverAttachedToWindow.
                getGroupValue().putObject("data_source", dataSource);
                updateDataSource(dataSource);
                break;
            case -99014:
            case -99015:
                // Either event turns timer updates back on after a user seek.
                timerUpdateEnabled = true;
                break;
            case -99031:
                int state = bundle.getInt("int_data");
                // States 4 and 5 select the icon so the next tap resumes, state 3 clears it, and
                // any other state leaves it as is.
                switch (state) {
                    case 4:
                    case 5:
                        mIvPlayState.setSelected(true);
                        break;
                    case 3:
                        mIvPlayState.setSelected(false);
                        break;
                }
                break;
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public Bundle onPrivateEvent(int eventCode, Bundle bundle) {
        // Position and duration come from "int_arg1" and "int_arg2", and missing keys read as 0; a
        // null bundle is ignored, and null is returned in every case.
        if (eventCode == -201) {
            if (bundle != null) {
                int position = bundle.getInt("int_arg1");
                int duration = bundle.getInt("int_arg2");
                updateTimeUI(position, duration);
            }
        }
        return null;
    }
}
