/*
 * Plays a list of PostChildren videos one full-screen page at a time in a vertically paging
 * RecyclerView. start() puts the list and the start index in the intent. Whenever a page becomes
 * current, the PagerSnapLayoutManager listener calls playAt, which gives that page's container and
 * a DataSource for its URL to the shared PlayerManager, then fetches barrages for the video and
 * posts them on RxBus. One ReceiverGroup of covers is attached to the player in onResume. Cover
 * events toggle orientation or go back, and onConfigurationChanged moves playback between
 * mLayoutContainer and the current page.
 */
package com.vellatra.sq.activities.preview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.GroupValue;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.vellatra.sq.R;
import com.vellatra.sq.activities.BaseActivity;
import com.vellatra.sq.adapters.VideoListAdapter;
import com.vellatra.sq.data.models.Barrage;
import com.vellatra.sq.data.models.PostChildren;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.events.BarrageList;
import com.vellatra.sq.player.PlayerManager;
import com.vellatra.sq.player.cover.CompleteCover;
import com.vellatra.sq.player.cover.ControllerCover;
import com.vellatra.sq.player.cover.ErrorCover;
import com.vellatra.sq.player.cover.GestureCover;
import com.vellatra.sq.player.cover.LoadingCover;
import com.vellatra.sq.util.LogUtils;
import com.vellatra.sq.util.RxBus;
import com.vellatra.sq.util.StatusBarUtils;
import com.vellatra.sq.util.ToastUtils;
import com.vellatra.sq.widgets.PagerSnapLayoutManager;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends BaseActivity implements OnPlayerEventListener, OnReceiverEventListener {
    private static final String TAG = LogUtils.tagOf(VideoListActivity.class);


    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.view_top)
    Space mViewTop;
    @BindView(R.id.layout_container)
    FrameLayout mLayoutContainer;

    /**
     * The videos shown, in page order, read from the launching intent. currentPosition indexes
     * into it for playback and for the barrage request.
     */
    private List<PostChildren> children;
    /**
     * The page being played. It starts from the intent's extra_position, and onPageSelected
     * updates it when the page changes.
     */
    private int currentPosition;
    /**
     * Recorded in onPause so onResume only resumes playback that was running when the screen left.
     */
    private boolean wasPlayingBeforePause;
    private ReceiverGroup receiverGroup;
    /**
     * Toggled when the orientation request is sent, then overwritten from the real configuration
     * in onConfigurationChanged. onBackPressed uses it to decide between rotating back and
     * leaving.
     */
    private boolean isLandscape;

    /**
     * The list must be an ArrayList to go into the intent as a Parcelable list extra. The position
     * is the index of the first page to show.
     */
    public static void start(Context context, ArrayList<PostChildren> list, int position) {
        Intent intent = new Intent(context, VideoListActivity.class);
        intent.putExtra("extra_children", list);
        intent.putExtra("extra_position", position);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        ButterKnife.bind(this);
        StatusBarUtils.setTranslucentStatus(this, 0f);
        StatusBarUtils.setStatusBarColor(this, Color.BLACK);
        StatusBarUtils.applyStatusBarPadding(this, mViewTop);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        children = getIntent().getParcelableArrayListExtra("extra_children");
        currentPosition = getIntent().getIntExtra("extra_position", 0);
        PagerSnapLayoutManager layoutManager = new PagerSnapLayoutManager(this, RecyclerView.VERTICAL);
        layoutManager.setOnPageChangeListener(pageListener);
        mRecyclerView.setLayoutManager(layoutManager);
        VideoListAdapter adapter = new VideoListAdapter(children);
        mRecyclerView.setAdapter(adapter);
        // Posting waits until after the first layout pass, so getHolder can find the page's view
        // holder. For a nonzero start the list is only scrolled, and playback is left to the page
        // listener's onPageAttached, which plays currentPosition.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (currentPosition == 0) {
                    playAt(currentPosition);
                } else {
                    mRecyclerView.scrollToPosition(currentPosition);
                }
            }
        });

        // This activity registers for player state and event callbacks here, and onDestroy removes
        // both registrations.
        PlayerManager.getInstance().addStateListener(this);
        PlayerManager.getInstance().addEventListener(this);

        // The group is built without a GroupValue, and these flags are set on the one it exposes.
        // The covers read such keys, and the lifecycle methods below set more of them.
        receiverGroup = createReceiverGroup(this, null);
        receiverGroup.getGroupValue().putBoolean("network_resource", true);
        receiverGroup.getGroupValue().putBoolean("controller_top_enable", true);
    }

    /**
     * 创建播放器和各覆盖层
     */
    public ReceiverGroup createReceiverGroup(Context context, GroupValue groupValue) {
        // Builds the four covers used in both orientations, keyed by name. The gesture cover is
        // not added here: setupLandscapeCover adds it and the portrait paths remove it.
        ReceiverGroup receiverGroup = new ReceiverGroup(groupValue);
        receiverGroup.addReceiver("loading_cover", new LoadingCover(context));
        receiverGroup.addReceiver("controller_cover", new ControllerCover(context));
        receiverGroup.addReceiver("complete_cover", new CompleteCover(context));
        receiverGroup.addReceiver("error_cover", new ErrorCover(context));
        return receiverGroup;
    }

    /**
     * In landscape the gesture cover is added and the player is attached to the activity-level
     * mLayoutContainer instead of a page. The call passes a null DataSource.
     */
    private void setupLandscapeCover() {
        receiverGroup.addReceiver("gesture_cover", new GestureCover(this));
        receiverGroup.getGroupValue().putBoolean("controller_top_enable", true);
        PlayerManager.getInstance().startPlay(mLayoutContainer, null);

    }

    /**
     * Back in portrait the gesture cover is removed and the player is reattached to the current
     * page's container. Nothing happens when the adapter is missing or that page has no view
     * holder.
     */
    private void playCurrent() {
        if (mRecyclerView.getAdapter() != null) {
            receiverGroup.removeReceiver("gesture_cover");
            receiverGroup.getGroupValue().putBoolean("controller_top_enable", true);
            playAtWithSource(currentPosition, null);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only asks for portrait. A second back then leaves the screen.
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume removes the gesture cover, sets the flags again and reattaches the group, so
        // the covers are in their portrait state before playback resumes.
        receiverGroup.removeReceiver("gesture_cover");
        receiverGroup.getGroupValue().putBoolean("controller_top_enable", true);
        receiverGroup.getGroupValue().putBoolean("life_cycle_resume", true);
        PlayerManager.getInstance().setReceiverGroup(receiverGroup);
        if (wasPlayingBeforePause) {
            PlayerManager.getInstance().resume();
        }
    }

    @Override
    public void onPause() {
        receiverGroup.getGroupValue().putBoolean("life_cycle_pause", true);
        // The playing state is read before pause() is called, because afterwards it would always
        // report not playing.
        wasPlayingBeforePause = PlayerManager.getInstance().isPlaying();
        PlayerManager.getInstance().pause();
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        receiverGroup.getGroupValue().putBoolean("life_cycle_destroy", true);
        PlayerManager.getInstance().removeStateListener(this);
        PlayerManager.getInstance().removeEventListener(this);
        // The activity's listeners are removed, and then the shared player is released.
        PlayerManager.getInstance().release();
    }


    /**
     * onPageAttached replays currentPosition, and onPageSelected plays only on a real page change.
     * Swiping from page 2 to 3 sets currentPosition to 3 and plays it, while a second call for 3
     * is ignored.
     */
    private PagerSnapLayoutManager.OnPageChangeListener pageListener = new PagerSnapLayoutManager.OnPageChangeListener() {
        @Override
        public void onPageAttached() {
            playAt(currentPosition);
        }

        @Override
        public void onPageSelected(int position) {
            if (currentPosition == position) return; // 未切换
            currentPosition = position;
            playAt(position);
        }

        @Override
        public void onPageDetached(int position) {
        }
    };

    private VideoListAdapter.VideoHolder getHolder(int position) {
        // Returns null when the page at that position is not laid out. Both callers then return
        // without playing.
        return (VideoListAdapter.VideoHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
    }

    private void playAt(int position) {
        VideoListAdapter.VideoHolder holder = getHolder(position);
        if (holder == null) return;
        playItem(holder.mLayoutContainer, position); // 播放
        // loadDanmaku reads currentPosition, not the position passed here. On the paths above both
        // are the same index.
        loadDanmaku();
    }

    private void playItem(FrameLayout container, int position) {
        PostChildren children = this.children.get(position);
        DataSource dataSource = new DataSource(children.getUrl());
        // The tag is the page index as text, so page 3 is tagged "3".
        dataSource.setTag(position + "");
        startPlayback(container, position, dataSource);
    }

    private void playAtWithSource(int position, DataSource dataSource) {
        VideoListAdapter.VideoHolder holder = getHolder(position);
        if (holder == null) return;
        startPlayback(holder.mLayoutContainer, position, dataSource);
    }

    /**
     * 开始视频播放
     */
    private void startPlayback(FrameLayout container, int position, DataSource dataSource) {
        PlayerManager.getInstance().startPlay(container, dataSource);
    }


    @Override
    public void onPlayerEvent(int i, Bundle bundle) {
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -104:
                isLandscape = !isLandscape;
                // Only the requested orientation is set here. The cover and player changes happen
                // when the system reports the new configuration in onConfigurationChanged.
                setRequestedOrientation(isLandscape ?
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case -100:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // isLandscape is taken from the actual configuration, overriding the value toggled in onReceiverEvent.
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setupLandscapeCover();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            playCurrent();
        }
        // The final orientation is published to the covers through the shared GroupValue under
        // "isLandscape".
        receiverGroup.getGroupValue().putBoolean("isLandscape", isLandscape);
    }

    // 加载弹幕
    private void loadDanmaku() {
        // Requests the barrages for the current video's URL, posts them on RxBus as a BarrageList,
        // and shows a toast on failure. The subscription is registered through addDisposable.
        addDisposable(ContentRepository.getBarrages(children.get(currentPosition).getUrl())
                .subscribe(new Consumer<List<Barrage>>() {
                    @Override
                    public void accept(List<Barrage> barrages) throws Exception {
                        RxBus.post(new BarrageList(barrages));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showToast("获取弹幕失败");
                    }
                }));
    }

}
