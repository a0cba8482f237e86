/*
 * Drives VideoListActivity, a paged list with one video per page built from post children, against
 * the test server. open builds the screen from the children and a start position, then waits until
 * the shared PlayerManager plays. The controller is kept in shown so that tearDown can pause, stop
 * and destroy it after each test. idle and touch move Robolectric's main looper forward for
 * animations, timers and taps, and drawn renders the danmaku view to a bitmap canvas and reads
 * back the text that was drawn. The tests cover paging and rotation, page detach reports, the
 * controller, danmaku and download.
 */
package com.vellatra.sq.activities.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.activities.user.ServerScreenTest;
import com.vellatra.sq.data.models.Barrage;
import com.vellatra.sq.data.models.Post;
import com.vellatra.sq.data.models.PostChildren;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.player.PlayerManager;
import com.vellatra.sq.widgets.PagerSnapLayoutManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import master.flame.danmaku.ui.widget.DanmakuView;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest extends ServerScreenTest {
    /**
     * Set by open, which every test here calls; tearDown ends this controller's lifecycle.
     */
    private ActivityController<VideoListActivity> shown;

    @After
    public void tearDown() throws Exception {
        shown.pause().stop().destroy();
    }

    /** The video children of the posts in the feed, as a post's grid hands them over. */
    private ArrayList<PostChildren> videos() {
        ArrayList<PostChildren> list = new ArrayList<>();
        for (Post p : Screens.await(ContentRepository.getUserPosts(null, null, 1))) {
            // Only posts of type "video" contribute, and all of their children are added, in feed
            // order.
            if ("video".equals(p.getType())) list.addAll(p.getChildren());
        }
        return list;
    }

    /** The one video of the post with the seeded danmaku (v1.mp4). */
    private ArrayList<PostChildren> seededVideo() {
        ArrayList<PostChildren> list = new ArrayList<>();
        // Index 1 depends on the feed order videos() returns; a one-item list means the screen
        // never pages off it.
        list.add(videos().get(1));
        return list;
    }

    private ActivityController<VideoListActivity> open(ArrayList<PostChildren> list, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class);
        intent.putExtra("extra_children", list);
        intent.putExtra("extra_position", position);
        shown = Robolectric.buildActivity(VideoListActivity.class, intent).setup();
        // Waiting for playback means each test starts with the given page already playing.
        Screens.waitUntil(() -> PlayerManager.getInstance().isPlaying());
        return shown;
    }

    private static String title(VideoListActivity activity) {
        // The title view shows the video's url, which the paging test compares against the
        // children it passed in.
        return ((TextView) activity.findViewById(R.id.cover_player_controller_text_view_video_title)).getText().toString();
    }

    private static void rotate(ActivityController<VideoListActivity> controller, int orientation) {
        // A copy of the current configuration with only the orientation changed stands for a
        // device rotation; configurationChange delivers it to the activity.
        Configuration config = new Configuration(controller.get().getResources().getConfiguration());
        config.orientation = orientation;
        controller.configurationChange(config);
    }

    /** One video a page: the page shown plays, paging plays the next; the switch turns the screen, back turns it back, then leaves. */
    @Test
    public void theShownPagePlaysPagingPlaysTheNextAndTheScreenTurns() {
        ArrayList<PostChildren> videos = videos();
        ActivityController<VideoListActivity> controller = open(videos, 0);
        VideoListActivity activity = controller.get();
        assertEquals(videos.get(0).getUrl(), title(activity));

        RecyclerView pages = activity.findViewById(R.id.recycler_view);
        // A smooth scroll plus 2 s of looper time lets the snap finish, so page 1 is selected and
        // starts playing.
        pages.smoothScrollToPosition(1);
        idle(2000);
        assertEquals(videos.get(1).getUrl(), title(activity));
        assertTrue(PlayerManager.getInstance().isPlaying());
        // The player's view sits in the selected page's container.
        ViewGroup page = pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_container);
        assertEquals(1, page.getChildCount());

        Screens.tap(activity.findViewById(R.id.cover_player_controller_image_view_switch_screen));
        // The switch only requests landscape; the configuration change below is what applies it.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        rotate(controller, Configuration.ORIENTATION_LANDSCAPE);
        // In landscape the player's view leaves the page and becomes the only child of the content
        // root's second child.
        assertEquals(0, page.getChildCount());
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, ((ViewGroup) root.getChildAt(1)).getChildCount());

        // The first back in landscape requests portrait and does not finish; once rotated back the
        // player returns to page 1, and a second back finishes.
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        rotate(controller, Configuration.ORIENTATION_PORTRAIT);
        assertEquals(1, page.getChildCount());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Taken off the window and put back, the list still reports a page leaving once. */
    @Test
    public void aReattachedListReportsAPageOnce() {
        VideoListActivity activity = open(videos(), 0).get();
        RecyclerView pages = activity.findViewById(R.id.recycler_view);
        // Removing the list and adding it back at the same index takes it off the window and
        // reattaches it; the listener set afterwards must still see leaving page 0 once.
        ViewGroup parent = (ViewGroup) pages.getParent();
        int index = parent.indexOfChild(pages);
        parent.removeView(pages);
        parent.addView(pages, index);
        List<Integer> detached = new ArrayList<>();
        ((PagerSnapLayoutManager) pages.getLayoutManager()).setOnPageChangeListener(new PagerSnapLayoutManager.OnPageChangeListener() {
            @Override public void onPageAttached() { }
            @Override public void onPageSelected(int position) { }
            @Override public void onPageDetached(int position) { detached.add(position); }
        });
        pages.smoothScrollToPosition(1);
        idle(2000);
        assertEquals(1, Collections.frequency(detached, 0));
    }

    /** A tap as a finger makes it, on the player's screen. */
    private static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Both events share down time t; the up is stamped 50 ms later, as a finger's quick tap
        // would be.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the touch posted to the main looper, so the tap's effects show before the next
        // check.
        ShadowLooper.idleMainLooper();
    }

    private static void idle(long ms) {
        // Runs the main looper's tasks due within ms, moving its clock forward by that much.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The controller pauses and resumes, seeks with the time following, and its bars hide on a tap or after 5 s. */
    @Test
    public void controllerPausesSeeksAndHidesItsBars() {
        ArrayList<PostChildren> video = seededVideo();
        // what the platform's reader finds in the file
        ShadowMediaMetadataRetriever.addMetadata(video.get(0).getUrl(), MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        VideoListActivity activity = open(video, 0).get();
        // One second of looper time shows 00:01 played.
        idle(1000);
        assertEquals("00:01", text(activity, R.id.cover_player_controller_text_view_curr_time));
        assertEquals("00:12", text(activity, R.id.cover_player_controller_text_view_total_time));

        Screens.tap(activity.findViewById(R.id.cover_player_controller_image_view_play_state));
        assertFalse(PlayerManager.getInstance().isPlaying());
        Screens.tap(activity.findViewById(R.id.cover_player_controller_image_view_play_state));
        assertTrue(PlayerManager.getInstance().isPlaying());

        SeekBar seekBar = activity.findViewById(R.id.cover_player_controller_seek_bar);
        // A tap at half the seek bar's width seeks to half of 12000 ms: progress 6000, shown as
        // 00:06; two seconds later the time has moved on to 00:07.
        touch(seekBar, seekBar.getWidth() / 2f, seekBar.getHeight() / 2f);
        assertEquals(6000, seekBar.getProgress());
        assertEquals("00:06", text(activity, R.id.cover_player_controller_text_view_curr_time));
        idle(2000);
        assertEquals("00:07", text(activity, R.id.cover_player_controller_text_view_curr_time));

        View bottom = activity.findViewById(R.id.cover_player_controller_bottom_container);
        // Three levels up from the bottom bar is the player's screen view, where taps toggle the
        // bars.
        View screen = (View) bottom.getParent().getParent().getParent();
        touch(screen, 100, 100);
        // Each tap toggles the bars within 400 ms; once shown again they hide by themselves within
        // 5 s.
        idle(400);
        assertEquals(View.GONE, bottom.getVisibility());
        touch(screen, 100, 100);
        idle(400);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        idle(5000);
        assertEquals(View.GONE, bottom.getVisibility());
    }

    /** The danmaku texts the view draws now. */
    private static Set<String> drawn(DanmakuView view) {
        // The bitmap takes the view's size, so the view must already be laid out with a non-zero
        // size.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas shadow = Shadow.extract(canvas);
        Set<String> texts = new TreeSet<>();
        // A TreeSet drops repeats and sorts, so the checks compare the set of distinct texts
        // drawn.
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) texts.add(shadow.getDrawnTextEvent(i).text);
        return texts;
    }

    /** The video's danmaku shows at its time, hides and shows again; an empty one is refused, a sent one is kept and shows. */
    @Test
    public void danmakuLoadsHidesShowsAndSends() {
        Screens.logIn(server, "13800000001");
        ArrayList<PostChildren> video = seededVideo();
        VideoListActivity activity = open(video, 0).get();
        DanmakuView danmaku = activity.findViewById(R.id.danmaku_view);
        Screens.waitUntil(() -> danmaku.isPrepared() && !danmaku.isPaused());
        // Nothing is drawn right after preparing; the seeded text shows by two seconds in.
        assertEquals(Set.of(), drawn(danmaku));
        idle(2000);
        assertEquals(Set.of("好看"), drawn(danmaku));

        // The toggle hides all danmaku, and a second tap shows them again.
        Screens.tap(activity.findViewById(R.id.iv_danmu_enabled));
        assertEquals(Set.of(), drawn(danmaku));
        Screens.tap(activity.findViewById(R.id.iv_danmu_enabled));
        assertEquals(Set.of("好看"), drawn(danmaku));

        Screens.tap(activity.findViewById(R.id.tv_danmu));
        Dialog sender = ShadowDialog.getLatestDialog();
        // An empty send is refused with a toast, and the dialog stays open for the text.
        Screens.tap(sender.findViewById(R.id.btn_send));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) sender.findViewById(R.id.et_danmu)).setText("第二条");
        Screens.tap(sender.findViewById(R.id.btn_send));
        Screens.waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        List<Barrage> saved = Screens.await(ContentRepository.getBarrages(video.get(0).getUrl()));
        // The new barrage comes second in the stored list, after the seeded one; its time must be
        // within 300 of 2400.
        assertEquals("第二条", saved.get(1).getText());
        assertEquals(2400, Long.parseLong(saved.get(1).getTime()), 300);
        idle(4000);
        // Four seconds later only the sent text is drawn; the seeded one is no longer on screen.
        assertEquals(Set.of("第二条"), drawn(danmaku));
    }

    /** The download button saves the video under DCIM. */
    @Test
    public void downloadSavesTheVideo() {
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/v1.mp4");
        // the device: okdownload's provider made at the start, free space on the storage
        Robolectric.setupContentProvider(com.liulishuo.okdownload.OkDownloadProvider.class);
        // Registers 1000 total, free and available blocks for the target path, so the space check
        // before the download has room.
        ShadowStatFs.registerStats(saved, 1000, 1000, 1000);
        VideoListActivity activity = open(seededVideo(), 0).get();
        Screens.tap(activity.findViewById(R.id.iv_download));
        Screens.waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        // showedToast checks all toasts shown, so the start toast is found even though the success
        // toast came after it.
        assertTrue(ShadowToast.showedToast("开始下载"));
        // The saved file has the served video's size of 136 bytes.
        assertEquals(136, saved.length());
    }
}
