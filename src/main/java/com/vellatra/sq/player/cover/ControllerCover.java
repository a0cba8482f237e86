/*
 * Drives the video player's control overlay: a top bar with the title and a back button, a bottom
 * bar with play/pause, a seek bar, time labels and a screen switch, and a danmaku layer of
 * comments drawn over the video. The player framework calls it through receiver hooks.
 * onReceiverBind wires views, listeners and the danmaku context, and it must run before the other
 * hooks. Player events and timer ticks then update the seek bar, icons and danmaku playback, while
 * string-keyed group values change the title, orientation and gesture state. A main-looper Handler
 * times both the auto-hide of the bars and the delayed seek. Danmaku data arrives as BarrageList
 * objects over RxBus, and comments the user sends are drawn locally and posted through
 * ContentRepository.
 */
package com.vellatra.sq.player.cover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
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
import com.vellatra.sq.data.models.ResponseWrapper;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.data.repository.RxTransformers;
import com.vellatra.sq.events.BarrageList;
import com.vellatra.sq.others.AppSettings;
import com.vellatra.sq.others.UserSession;
import com.vellatra.sq.others.VideoDownloader;
import com.vellatra.sq.player.BarrageParser;
import com.vellatra.sq.util.RxBus;
import com.vellatra.sq.util.ToastUtils;
import com.vellatra.sq.widgets.DanmuSenderDialog;

import java.util.HashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Single taps toggle the bars and timer ticks refresh progress. The bound view fields below are
 * null until onReceiverBind binds them, and null again after onReceiverUnBind.
 */
public class ControllerCover extends BaseCover implements OnTouchGestureListener, OnTimerUpdateListener {
    @BindView(R.id.cover_player_controller_top_container)
    View mTopContainer; // 顶部控制栏
    @BindView(R.id.cover_player_controller_bottom_container)
    View mBottomContainer; // 底部控制栏
    @BindView(R.id.cover_player_controller_image_view_back_icon)
    ImageView mBackIcon;
    @BindView(R.id.cover_player_controller_text_view_video_title)
    TextView mTopTitle; // 视频标题，显示在顶部
    @BindView(R.id.cover_player_controller_image_view_play_state)
    ImageView mStateIcon; // 播放或暂停图标
    @BindView(R.id.cover_player_controller_text_view_curr_time)
    TextView mCurrTime;
    @BindView(R.id.cover_player_controller_text_view_total_time)
    TextView mTotalTime;
    @BindView(R.id.cover_player_controller_image_view_switch_screen)
    ImageView mSwitchScreen;
    @BindView(R.id.cover_player_controller_seek_bar)
    SeekBar mSeekBar;
    @BindView(R.id.danmaku_view)
    DanmakuView mDanmakuView;
    @BindView(R.id.tv_danmu)
    TextView mTvDanmu;
    @BindView(R.id.iv_download)
    ImageView mIvDownload;
    @BindView(R.id.layout_input)
    View mLayoutInput;
    @BindView(R.id.iv_danmu_enabled)
    ImageView mIvDanmuEnabled;

    /**
     * Mirrors the last isLandscape value; the bottom-bar fade reads it to decide whether
     * mLayoutInput hides and shows along with the bar.
     */
    private boolean fullScreen;
    /**
     * Format pattern taken from the first timer tick's duration and shared by both time labels; it
     * is reset to null for each new data source so the next tick recomputes it.
     */
    private String durationText;
    /**
     * When false, the top bar is forced GONE and animateTopContainer never fades it.
     */
    private boolean topEnabled;
    /**
     * Last buffering percentage from the timer, used to scale the seek bar's secondary progress.
     */
    private int bufferPercent;

    private Unbinder unbinder;
    private ObjectAnimator topAnimator;
    private ObjectAnimator bottomAnimator;
    private io.reactivex.disposables.Disposable eventSubscription;
    private DanmuSenderDialog danmuSenderDialog;
    private DanmakuContext danmakuContext;

    /**
     * Code of the delayed auto-hide message; scheduleAutoHide and cancelAutoHide add and remove
     * only messages with this code.
     */
    private final int hideMessageWhat = 101;
    /**
     * Seek target in seek-bar units, held until seekRunnable fires; a negative value makes the
     * runnable do nothing.
     */
    private int pendingSeekProgress = -1;
    /**
     * Data string of the current DataSource; it is the download target and is sent with each
     * comment.
     */
    private String videoUrl;

    /**
     * While false, timer ticks are dropped so they can't move the thumb away from where the user
     * released it. scheduleSeek clears it, and a player event or the timer_update_enable value
     * sets it again.
     */
    private boolean timerUpdateEnabled = true;

    /**
     * Bound to the main looper, so the hide message touches the views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == hideMessageWhat) {
                PLog.d(getTag().toString(), "msg_delay_hidden...");
                setControllersShown(false);
            }
        }
    };

    public ControllerCover(Context context) {
        super(context);
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.layout_controller_cover, null);
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        // Binding must come first, because every later step here dereferences the bound fields.
        // The Unbinder is kept for onReceiverUnBind.
        unbinder = ButterKnife.bind(this, getView());
        mSeekBar.setOnSeekBarChangeListener(seekBarListener);
        // Listens for the keys returned by receiverEventListener.filterKeys; onReceiverUnBind
        // unregisters it.
        getGroupValue().registerOnGroupValueUpdateListener(receiverEventListener);

        mTvDanmu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is made on the first tap and reused after that, so its send listener
                // is attached only once.
                if (danmuSenderDialog == null) {
                    danmuSenderDialog = new DanmuSenderDialog(getContext());
                    danmuSenderDialog.setOnSendListener(new DanmuSenderDialog.OnSendListener() {
                        @Override
                        public void onSend(View view, String danmuText) {
                            // When not logged in, only a toast shows and the dialog keeps its
                            // text.
                            if (!UserSession.getInstance().isLoggedIn()) {
                                ToastUtils.showToast("请先登录");
                                return;
                            }
                            sendDanmu(false, danmuText);
                        }
                    });
                }
                danmuSenderDialog.show();
            }
        });
        // Restores the danmaku layer's visibility and toggle icon from the stored AppSettings flag
        // that the toggle below writes.
        if (AppSettings.getInstance().getSoundEnabled()) {
            mDanmakuView.show();
            mIvDanmuEnabled.setImageResource(R.drawable.img_play_danmaku_open);
        } else {
            mDanmakuView.hide();
            mIvDanmuEnabled.setImageResource(R.drawable.img_play_danmaku_close);
        }
        mIvDanmuEnabled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle reads the view's shown state, not the stored flag, and then writes
                // the flag to match so the choice persists.
                if (mDanmakuView.isShown()) {
                    AppSettings.getInstance().setSoundEnabled(false);
                    mDanmakuView.hide();
                    mIvDanmuEnabled.setImageResource(R.drawable.img_play_danmaku_close);
                } else {
                    AppSettings.getInstance().setSoundEnabled(true);
                    mDanmakuView.show();
                    mIvDanmuEnabled.setImageResource(R.drawable.img_play_danmaku_open);
                    // When the layer is shown again while it is prepared and paused and the video
                    // is prepared, its clock is moved to the seek bar's progress, which holds the
                    // player position from the timer, so comments line up with the video.
                    if (mDanmakuView.isPrepared() && mDanmakuView.isPaused() && videoPrepared) {
                        mDanmakuView.seekTo((long) mSeekBar.getProgress());
                    }
                }
            }
        });
        mDanmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void drawingFinished() {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void prepared() {
                // Danmaku data may finish preparing after the video; in that case the layer starts
                // here, but only when it is visible and paused.
                if (mDanmakuView.isPaused() && mDanmakuView.isShown() && videoPrepared) {
                    mDanmakuView.start();
                }
            }
        });

        mIvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // videoUrl stays null until a data source event has arrived.
                VideoDownloader.getInstance().download(videoUrl);
            }
        });

        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(1, 6); // 滚动弹幕最大显示6行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        // The context is built once per bind. Both prepare() and sendDanmu's factory use it.
        danmakuContext = DanmakuContext.create();
        danmakuContext.setDanmakuStyle(2, 3.0f).setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair)
                .setDanmakuMargin(30);

        // Subscribed last so that danmakuContext is set before any BarrageList is handled.
        subscribeDanmakuPrepare();
    }

    @Override
    protected void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
        // Reapplies state kept in group values, so the title, the top-bar flag (default false) and
        // the screen switch (default visible) are right even if they changed while the cover was
        // detached.
        updateTitle((DataSource) getGroupValue().get("data_source"));
        topEnabled = getGroupValue().getBoolean("controller_top_enable", false);
        if (!topEnabled) {
            animateTopContainer(false);
        }
        setSwitchScreenVisible(getGroupValue().getBoolean("screen_switch_enable", true));
    }

    @Override
    protected void onCoverDetachedToWindow() {
        super.onCoverDetachedToWindow();
        // Both bars are reset to GONE and the auto-hide message is dropped, so after reattaching,
        // the first single tap shows them.
        mTopContainer.setVisibility(View.GONE);
        mBottomContainer.setVisibility(View.GONE);
        cancelAutoHide();
    }

    @Override
    public void onReceiverUnBind() {
        // Animators, the auto-hide message and any pending seek are cancelled before unbinding,
        // because their callbacks touch views that unbind() sets to null.
        super.onReceiverUnBind();
        cancelTopAnimator();
        cancelBottomAnimator();
        getGroupValue().unregisterOnGroupValueUpdateListener(receiverEventListener);
        cancelAutoHide();
        handler.removeCallbacks(seekRunnable);
        unbinder.unbind();
    }

    @OnClick({R.id.cover_player_controller_image_view_back_icon,
            R.id.cover_player_controller_image_view_play_state,
            R.id.cover_player_controller_image_view_switch_screen})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cover_player_controller_image_view_play_state:
                // A selected icon is read as paused, so a tap resumes. The icon flips at once; the
                // -99031 player event later sets it from the reported state.
                boolean pausing = mStateIcon.isSelected();
                if (pausing) {
                    requestResume(null);
                } else {
                    requestPause(null);
                }
                mStateIcon.setSelected(!pausing);
                break;
            case R.id.cover_player_controller_image_view_back_icon:
                // Back and screen switch only forward codes -100 and -104 to the group; this
                // cover's onReceiverEvent does nothing with them.
                notifyReceiverEvent(-100, null);
                break;
            case R.id.cover_player_controller_image_view_switch_screen:
                notifyReceiverEvent(-104, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSingleTapUp(MotionEvent motionEvent) {
        // complete_show turns gestures off, so taps can't bring the bars up over that view.
        if (!gestureEnabled) {
            return;
        }
        toggleControllers();
    }

    @Override
    public void onDoubleTap(MotionEvent motionEvent) {

    }

    @Override
    public void onDown(MotionEvent motionEvent) {

    }

    @Override
    public void onEndGesture() {

    }

    @Override
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!gestureEnabled) {
            return;
        }
    }

    // region 事件监听

    private IReceiverGroup.OnGroupValueUpdateListener receiverEventListener = new IReceiverGroup.OnGroupValueUpdateListener() {
        @Override
        public String[] filterKeys() {
            return new String[]{
                    "complete_show",
                    "timer_update_enable",
                    "data_source",

                    "isLandscape",
                    "controller_top_enable",

                    "life_cycle_resume",
                    "life_cycle_pause",
                    "life_cycle_destroy",
            };
        }

        @Override
        public void onValueUpdate(String eventKey, Object value) {
            switch (eventKey) {
                // The danmaku view is released and nulled, which is why the player-event branches
                // check it for null. The RxBus subscription is disposed so no later BarrageList
                // prepares a released view.
                case "life_cycle_destroy":
                    if (mDanmakuView != null) {
                        mDanmakuView.release();
                        mDanmakuView = null;
                    }
                    if (eventSubscription != null) {
                        eventSubscription.dispose();
                    }
                    break;
                case "complete_show":
                    // When the view is shown, the bars are hidden and tap toggling is turned off.
                    // When it is hidden, gestures are re-enabled but the bars stay hidden.
                    boolean completeShown = (boolean) value;
                    if (completeShown) {
                        setControllersShown(false);
                    }
                    setGestureEnabled(!completeShown);
                    break;
                case "timer_update_enable":
                    timerUpdateEnabled = (boolean) value;
                    break;
                case "data_source":
                    updateTitle((DataSource) value);
                    break;
                case "isLandscape":
                    setFullScreen((boolean) value);
                    break;
                case "controller_top_enable":
                    topEnabled = (boolean) value;
                    // Turning the top bar off hides it at once. Turning it on shows nothing until
                    // the controllers are next shown.
                    if (!topEnabled) {
                        animateTopContainer(false);
                    }
                    break;
                case "life_cycle_resume":
                    break;
                case "life_cycle_pause":
                    break;
            }
        }
    };


    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -99001:
                // For a new source, the buffer and duration pattern are reset and the bar is
                // zeroed. The DataSource from the bundle is then stored as a group value, shown as
                // the title, and its data string becomes videoUrl.
                bufferPercent = 0;
                durationText = null;
                updateProgressAndTime(0, 0);
                DataSource dataSource = (DataSource) bundle.getSerializable("serializable_data");
                getGroupValue().putObject("data_source", dataSource);
                updateTitle(dataSource);
                videoUrl = dataSource.getData();
                break;
            case -99015:
            case -99014:
                // Both codes end the tick block that scheduleSeek sets and mark the video prepared
                // for the danmaku start checks.
                timerUpdateEnabled = true;
                videoPrepared = true;
                break;
            case -99031:
                // State 4 selects the icon, the state onViewClick reads as paused, and state 3
                // clears it; any other state leaves it unchanged.
                int playerState = bundle.getInt("int_data");
                if (playerState == 4) {
                    mStateIcon.setSelected(true);
                } else if (playerState == 3) {
                    mStateIcon.setSelected(false);
                }
                break;
            // These codes carry the video's state onto the danmaku layer as stop, pause, resume,
            // pause and start. Each branch checks for null because life_cycle_destroy releases the
            // view.
            case -99007:
                if (mDanmakuView != null) {
                    mDanmakuView.stop();
                }
                break;
            case -99005:
                if (mDanmakuView != null && mDanmakuView.isPrepared()) {
                    mDanmakuView.pause();
                }
                break;
            case -99006:
                if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
                    mDanmakuView.resume();
                }
                break;
            case -99016:
                if (mDanmakuView != null) {
                    mDanmakuView.pause();
                }
                break;
            case -99018:
                // Starts the layer only when it is paused, prepared and visible, the same test the
                // prepared callback uses.
                if (mDanmakuView != null && mDanmakuView.isPaused() && mDanmakuView.isPrepared()
                        && mDanmakuView.isShown()) {
                    mDanmakuView.start();
                }
                break;
            default:
                break;
        }
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // During a drag only the labels and the danmaku clock follow the thumb; the player is
            // not sought until the drag ends.
            if (fromUser) {
                updateProgressAndTime(progress, seekBar.getMax());
                mDanmakuView.seekTo(progress + 0L);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            scheduleSeek(seekBar.getProgress());
        }
    };

    // 拖动结束后延迟发起 seek，期间暂停进度刷新
    private void scheduleSeek(int progress) {
        // Blocks timer ticks and restarts a 300 ms delay on every call, so only the last release
        // is sought. For example, releases at 10000 and then 12000 within 300 ms send a single
        // seek to 12000.
        timerUpdateEnabled = false;
        pendingSeekProgress = progress;
        handler.removeCallbacks(seekRunnable);
        handler.postDelayed(seekRunnable, 300);
    }

    private Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            if (pendingSeekProgress < 0) {
                return;
            }
            // The target goes into a pooled Bundle under int_data.
            Bundle bundle = BundlePool.obtain();
            bundle.putInt("int_data", pendingSeekProgress);
            requestSeek(bundle);
        }
    };

    @Override
    public Bundle onPrivateEvent(int eventCode, Bundle bundle) {
        // Event -201 carries the position in int_arg1 and the duration in int_arg2; the bar is set
        // from them and the danmaku clock restarts at that position.
        if (eventCode == -201 && bundle != null) {
            int currentPosition = bundle.getInt("int_arg1");
            int duration = bundle.getInt("int_arg2");
            updateProgressAndTime(currentPosition, duration);
            mDanmakuView.start(currentPosition);
        }
        return null;
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }
    // endregion

    // region View 控制

    private void updateTitle(DataSource dataSource) {
        // An empty title falls back to the data URL. With neither, or with a null source, the
        // previous title stays.
        if (dataSource != null) {
            String title = dataSource.getTitle();
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            } else {
                String url = dataSource.getData();
                if (!TextUtils.isEmpty(url)) {
                    setTitle(url);
                }
            }
        }
    }

    private void setTitle(String title) {
        mTopTitle.setText(title);
    }

    private void setFullScreen(boolean isLandscape) {
        this.fullScreen = isLandscape;
        // In landscape the input row is hidden here; the bottom-bar fade then shows and hides it
        // together with the bar.
        mSwitchScreen.setImageResource(isLandscape ? R.drawable.ic_fullscreen_exit_white_24dp : R.drawable.ic_fullscreen_white_24dp);
        mLayoutInput.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
    }

    private void setSwitchScreenVisible(boolean visible) {
        mSwitchScreen.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private boolean gestureEnabled = true;

    private void setGestureEnabled(boolean gestureEnabled) {
        this.gestureEnabled = gestureEnabled;
    }

    private void cancelTopAnimator() {
        if (topAnimator != null) {
            topAnimator.cancel();
            topAnimator.removeAllListeners();
            topAnimator.removeAllUpdateListeners();
        }
    }

    private void animateTopContainer(final boolean show) {
        // A disabled top bar is forced GONE instead of faded.
        if (topEnabled) {
            // Any running fade is cancelled first so that only one animator drives the alpha.
            mTopContainer.clearAnimation();
            cancelTopAnimator();
            // Alpha goes from 0 to 1 over 300 ms to show, and from 1 to 0 to hide. VISIBLE is set
            // when a show starts and GONE when a hide ends, so the bar is on screen for the whole
            // fade.
            topAnimator = ObjectAnimator.ofFloat(mTopContainer, "alpha", show ? 0 : 1, show ? 1 : 0).setDuration(300);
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

    private void cancelBottomAnimator() {
        if (bottomAnimator != null) {
            bottomAnimator.cancel();
            bottomAnimator.removeAllListeners();
            bottomAnimator.removeAllUpdateListeners();
        }
    }

    private void animateBottomContainer(final boolean show) {
        mBottomContainer.clearAnimation();
        cancelBottomAnimator();
        bottomAnimator = ObjectAnimator.ofFloat(mBottomContainer, "alpha", show ? 0 : 1, show ? 1 : 0).setDuration(300);
        bottomAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (show) {
                    mBottomContainer.setVisibility(View.VISIBLE);
                    // In landscape the input row follows the bottom bar; in portrait setFullScreen
                    // keeps it visible.
                    if (fullScreen) {
                        mLayoutInput.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!show) {
                    mBottomContainer.setVisibility(View.GONE);
                    if (fullScreen) {
                        mLayoutInput.setVisibility(View.GONE);
                    }
                }
            }
        });
        bottomAnimator.start();
        // Timer updates are requested only while the bottom bar, which holds the progress views,
        // is being shown.
        if (show) {
            PLog.d(getTag().toString(), "requestNotifyTimer...");
            requestNotifyTimer();
        } else {
            PLog.d(getTag().toString(), "requestStopTimer...");
            requestStopTimer();
        }
    }

    /**
     * Showing arms the auto-hide; hiding cancels it so that a stale message can't hide the bars
     * later.
     */
    private void setControllersShown(boolean shown) {
        if (shown) {
            scheduleAutoHide();
        } else {
            cancelAutoHide();
        }
        animateTopContainer(shown);
        animateBottomContainer(shown);
    }

    private boolean isBottomShown() {
        return mBottomContainer.getVisibility() == View.VISIBLE;
    }

    private void toggleControllers() {
        // The choice rests on the bottom bar alone, because the top bar stays GONE when it is
        // disabled.
        if (isBottomShown()) {
            setControllersShown(false);
        } else {
            setControllersShown(true);
        }
    }

    private void scheduleAutoHide() {
        // Cancelling first means repeated shows restart the 5000 ms delay instead of queuing
        // several messages.
        cancelAutoHide();
        handler.sendEmptyMessageDelayed(hideMessageWhat, 5000);
    }

    private void cancelAutoHide() {
        handler.removeMessages(hideMessageWhat);
    }

    private void setCurrentTime(int currentTime) {
        // Both labels use the same durationText pattern, so the position is formatted like the
        // total.
        mCurrTime.setText(TimeUtil.getTime(durationText, currentTime));
    }

    private void setTotalTime(int totalTime) {
        mTotalTime.setText(TimeUtil.getTime(durationText, totalTime));
    }

    private void updateProgress(int currentPosition, int duration) {
        // Max is set before progress so the new position isn't clamped to an older, smaller max.
        mSeekBar.setMax(duration);
        mSeekBar.setProgress(currentPosition);
        // The buffer percentage is scaled to bar units: 40 percent of a duration of 200000 gives a
        // secondary progress of 80000.
        int secondaryProgress = (int) (bufferPercent * 1.0f / 100 * duration);
        setBufferProgress(secondaryProgress);
    }

    private void setBufferProgress(int secondaryProgress) {
        mSeekBar.setSecondaryProgress(secondaryProgress);
    }

    private boolean videoPrepared = false;

    @Override
    public void onTimerUpdate(int currentPosition, int duration, int bufferPercentage) {
        if (!timerUpdateEnabled) {
            return;
        }
        // The pattern is computed from the first tick of each data source and then kept.
        if (durationText == null) {
            durationText = TimeUtil.getFormat(duration);
        }
        this.bufferPercent = bufferPercentage;
        updateProgressAndTime(currentPosition, duration);
    }

    private void updateProgressAndTime(int currentTime, int duration) {
        updateProgress(currentTime, duration);
        setCurrentTime(currentTime);
        setTotalTime(duration);
    }

    // endregion

    @Override
    public int getCoverLevel() {
        return levelLow(1);
    }

    private void sendDanmu(boolean isLive, String text) {
        // Uses type 1, the key given the six-line limit in the context. It returns early if the
        // factory yields nothing or the view has been released.
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1);
        if (danmaku == null || mDanmakuView == null) {
            return;
        }
        danmaku.text = text;
        danmaku.padding = 5;
        danmaku.priority = 0;
        danmaku.isLive = isLive;
        // Timed 400 ms past the layer's current time, and the same time is sent to the server.
        danmaku.setTime(mDanmakuView.getCurrentTime() + 400);
        // If getDensity() returns 1.2, this gives (1.2 - 0.6) × 16 = 9.6.
        danmaku.textSize = (danmakuContext.getDisplayer().getDensity() - 0.6f) * 16;
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = Color.GRAY;
        mDanmakuView.addDanmaku(danmaku);

        // Posts the text, videoUrl and time. On success a toast shows and the dialog text is
        // cleared; errors go to the toast error consumer. The comment stays drawn locally either
        // way.
        ContentRepository.sendBarrage(videoUrl, text, danmaku.getTime())
                .subscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onResponse((ResponseWrapper) o);
                    }

                    public void onResponse(ResponseWrapper bulletAppearResponse) throws Exception {
                        ToastUtils.showToast("发送成功");
                        if (danmuSenderDialog != null) {
                            danmuSenderDialog.setDanmuText("");
                        }
                    }
                }, RxTransformers.toastErrorConsumer());
    }

    private void subscribeDanmakuPrepare() {
        // Each BarrageList posted on RxBus is handled on the main thread and prepares the danmaku
        // view with a parser over its list. The prepared callback then starts playback if the
        // video is ready.
        eventSubscription = RxBus.toObservable(BarrageList.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onBarrages((BarrageList) o);
                    }

                    public void onBarrages(BarrageList barrages) throws Exception {
                        BarrageParser mParser = new BarrageParser(barrages.barrages);
                        mDanmakuView.prepare(mParser, danmakuContext);
                        mDanmakuView.showFPS(false);
                        mDanmakuView.enableDanmakuDrawingCache(true);
                    }
                }, RxTransformers.logErrorConsumer());
    }
}
