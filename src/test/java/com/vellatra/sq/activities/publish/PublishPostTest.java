/*
 * Exercises PublishActivity against a started backend server and the fake media store. A logged-in
 * user is set up before each test, and afterwards the server stops and the user is logged out. The
 * helpers, which the other picker tests share, write real PNG and minimal MP4 files, wait for
 * started-for-result intents and laid-out rows, and search a view tree for text. They also drive
 * TagsActivity and the picker, carrying each result back by hand with receiveResult. The tests
 * cover the refusal order, a picture post reaching the feed, a video upload with its metadata and
 * cover, giving up a send, the nine-item cap and a send refused after logout.
 */
package com.vellatra.sq.activities.publish;

import static com.vellatra.sq.Screens.await;
import static com.vellatra.sq.Screens.tap;
import static com.vellatra.sq.Screens.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.Shequ;
import com.vellatra.sq.activities.MainActivity;
import com.vellatra.sq.activities.PublishActivity;
import com.vellatra.sq.activities.TagsActivity;
import com.vellatra.sq.activities.preview.MatisseActivity;
import com.vellatra.sq.backend.BackendServer;
import com.vellatra.sq.data.models.Post;
import com.vellatra.sq.data.models.PostChildren;
import com.vellatra.sq.data.repository.ContentRepository;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.ui.AlbumPreviewActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Publishing from the main screen's publish tab: topic, pictures or a video, text, send. */
@RunWith(RobolectricTestRunner.class)
public class PublishPostTest {
    private BackendServer server;
    private MediaStoreProvider media;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        Screens.logIn(server, "13800000001");
        media = MediaStoreProvider.install();
        shadowOf(Shequ.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        // Undoes setUp: the server stops and the login ends.
        server.stop();
        Screens.logOut();
    }

    /**
     * Writes an all-black RGB PNG of the given size into the app cache, so the pickers and the
     * upload read a real image with exactly those dimensions.
     */
    static File png(String name, int width, int height) throws Exception {
        File file = new File(Shequ.getInstance().getCacheDir(), name + ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** An MP4 with just the boxes that tell its size and length (3.6 s, 640x360). */
    static File mp4(String name) throws Exception {
        ByteBuffer buffer = ByteBuffer.allocate(140);
        // A 16-byte ftyp box: size, type ftyp, brand isom and a zero minor version.
        buffer.putInt(16).put("ftypisom".getBytes()).putInt(0);
        // A 32-byte mvhd box at offset 16. After version/flags and two zero times, a timescale of
        // 1000 and a duration of 3600 give 3.6 s; its last four bytes stay zero.
        buffer.putInt(32).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(3600);
        // A 92-byte tkhd box runs from offset 48 to the buffer's end at 140. Its fields stay zero
        // up to offset 132, where width and height sit.
        buffer.position(48).putInt(92).put("tkhd".getBytes()).position(132);
        // Width and height are 16.16 fixed-point values, so 640 << 16 reads as 640 and 360 << 16
        // as 360.
        buffer.putInt(640 << 16).putInt(360 << 16);
        File file = new File(Shequ.getInstance().getCacheDir(), name + ".mp4");
        Files.write(file.toPath(), buffer.array());
        return file;
    }

    /**
     * Waits for the next launch made for a result, then also takes that launch off the plain
     * started-activity queue, so a later Screens.next does not return the same intent.
     */
    static IntentForResult startedForResult(Activity activity) {
        IntentForResult[] found = new IntentForResult[1];
        // Polling removes the entry, so the array keeps the first non-null value for the lambda to
        // hand back.
        waitUntil(() -> (found[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        shadowOf(activity).getNextStartedActivity();
        return found[0];
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // A view holder exists only once its row is laid out, so this waits instead of returning
        // null for a pending position.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Depth-first search for a TextView whose text equals the given string exactly.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Picks the topic so named in TagsActivity, opened by the caller's button, and hands the result back. */
    static void pickTopic(Activity from, View button, String name) {
        tap(button);
        IntentForResult request = startedForResult(from);
        // The caller must open the topic list with request code 90.
        assertEquals(90, request.requestCode);
        TagsActivity tags = Robolectric.buildActivity(TagsActivity.class, request.intent).setup().get();
        RecyclerView list = tags.findViewById(R.id.rv_tags);
        // Waits until the list holds more than one row before searching it.
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        // Rows are visited in order, and the first one showing the name is tapped. If none shows
        // it, tags never finishes and the assertion below fails.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i).itemView;
            if (shows(row, name)) {
                tap(row);
                break;
            }
        }
        assertTrue(tags.isFinishing());
        // Hands TagsActivity's result code and intent to the caller, as the system would on
        // return.
        shadowOf(from).receiveResult(request.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
    }

    /** Opens the caller's picker through its add cell and applies the first count items of the album of all media. */
    static void pickMedia(Activity from, View add, int count) {
        tap(add);
        IntentForResult request = startedForResult(from);
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, request.intent).setup().get();
        for (int i = 0; i < count; i++) {
            // Child 1 of each cell toggles its check, in grid order from position 0.
            tap(((ViewGroup) row(grid(picker), i).itemView).getChildAt(1));
        }
        tap(picker.findViewById(R.id.button_apply));
        assertTrue(picker.isFinishing());
        shadowOf(from).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    static RecyclerView grid(MatisseActivity picker) {
        // Both the fragment and its view must be present, because the fragment can be found before
        // its view exists.
        waitUntil(() -> picker.getSupportFragmentManager().findFragmentByTag("MediaSelectionFragment") != null
                && picker.getSupportFragmentManager().findFragmentByTag("MediaSelectionFragment").getView() != null);
        return (RecyclerView) picker.getSupportFragmentManager().findFragmentByTag("MediaSelectionFragment").getView();
    }

    @Test
    public void publishTabSendsTopicTextAndPicturesToTheAllFeedAndBack() throws Exception {
        media.add(png("first", 64, 48), "image/png", "Camera", 64, 48, 0);
        Uri second = media.add(png("second", 30, 40), "image/png", "Camera", 30, 40, 0);
        media.add(png("third", 20, 20), "image/png", "Screenshots", 20, 20, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tab_layout_main);
        tabs.getTabAt(2).select();
        IntentForResult request = startedForResult(main);
        // The main screen opens publishing from tab 2 with request code 12.
        assertEquals(12, request.requestCode);
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, request.intent).setup().get();

        tap(publish.findViewById(R.id.tv_send));
        // With nothing filled in, the topic is checked first.
        assertEquals("请选择话题", ShadowToast.getTextOfLatestToast());
        pickTopic(publish, publish.findViewById(R.id.tv_tag), "旅行");
        assertEquals("旅行", ((TextView) publish.findViewById(R.id.tv_tag)).getText().toString());
        tap(publish.findViewById(R.id.tv_send));
        // With a topic chosen, the missing text is the next refusal.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        RecyclerView grid = publish.findViewById(R.id.recycler_view);
        // Row 0 is the add cell; all three images are picked through it.
        pickMedia(publish, row(grid, 0).itemView, 3);
        // Three thumbnails plus the add cell.
        waitUntil(() -> grid.getAdapter().getItemCount() == 4);
        // newest first: third, second, first; deleting the first thumbnail drops "third" from the selection too
        View delete = row(grid, 0).itemView.findViewById(R.id.iv_delete);
        delete.performClick();
        delete.performClick(); // tapped again before the grid lays out: nothing more goes
        // Only one item went, leaving two thumbnails and the add cell.
        waitUntil(() -> grid.getAdapter().getItemCount() == 3);
        // Tapping a cover opens the album preview on that item, second, with both remaining items
        // in its selection bundle.
        tap(row(grid, 0).itemView.findViewById(R.id.iv_cover));
        IntentForResult preview = startedForResult(publish);
        assertEquals(AlbumPreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        assertEquals(second, ((Item) preview.intent.getParcelableExtra("extra_item")).getContentUri());
        List<Item> selected = preview.intent.<Bundle>getParcelableExtra("extra_default_bundle")
                .getParcelableArrayList("state_selection");
        assertEquals(2, selected.size());

        ((EditText) publish.findViewById(R.id.et_content)).setText("路上拍的两张");
        tap(publish.findViewById(R.id.tv_send));
        // The send runs asynchronously, and the screen then finishes with RESULT_OK.
        waitUntil(publish::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());

        Post post = await(ContentRepository.getUserPosts(null, null, 1)).get(0);
        assertEquals(Arrays.asList("路上拍的两张", "旅行", "img"),
                Arrays.asList(post.getDescription(), post.getCategories().getName(), post.getType()));
        List<Integer> sizes = new ArrayList<>();
        for (PostChildren child : post.getChildren()) {
            sizes.addAll(Arrays.asList(child.getWidth(), child.getHeight()));
            // Each picture's cover must be its URL with the suffix ?imageView2/2/q/80.
            assertTrue(child.getCover().endsWith("?imageView2/2/q/80"));
        }
        // Width and height pairs: second (30x40), then first (64x48), the order the thumbnails
        // were left in.
        assertEquals(Arrays.asList(30, 40, 64, 48), sizes);
        // The main screen, still alive behind publish, must come to show the new post's text.
        waitUntil(() -> shows(main.getWindow().getDecorView(), "路上拍的两张"));

        // Handing publish's result back to the main screen moves it back to tab 0.
        shadowOf(main).receiveResult(request.intent, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void aVideoGoesUpWithItsSizeLengthAndCoverFrame() throws Exception {
        media.add(png("still", 64, 48), "image/png", "Camera", 64, 48, 0);
        File clip = mp4("clip");
        media.add(clip, "video/mp4", "Camera", 640, 360, 3600);
        // Robolectric's retriever reads nothing from the file, so width, height and bitrate are
        // registered for its path.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, "800000");
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        pickTopic(publish, publish.findViewById(R.id.tv_tag), "美食");
        pickMedia(publish, row(publish.findViewById(R.id.recycler_view), 0).itemView, 1);
        ((EditText) publish.findViewById(R.id.et_content)).setText("一段");
        tap(publish.findViewById(R.id.tv_send));
        waitUntil(publish::isFinishing);

        Post post = await(ContentRepository.getUserPosts(null, "video", 1)).get(0);
        PostChildren child = post.getChildren().get(0);
        // The 3600 ms clip comes back with a video time of 4.
        assertEquals(Arrays.asList("一段", "美食", 640, 360, 4), Arrays.asList(post.getDescription(),
                post.getCategories().getName(), child.getWidth(), child.getHeight(), child.getVideoTime()));
        // The cover is the video's own URL with ?vframe/png/offset/2 appended.
        assertEquals(child.getUrl() + "?vframe/png/offset/2", child.getCover());
        // Downloads the stored video and compares it byte for byte with the clip, so the upload
        // must send the file unchanged.
        byte[] stored = new OkHttpClient().newCall(new Request.Builder().url(child.getUrl()).build()).execute().body().bytes();
        assertArrayEquals(Files.readAllBytes(clip.toPath()), stored);
    }

    @Test
    public void backTwiceWhileSendingGivesUpTheSend() throws Exception {
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        pickTopic(publish, publish.findViewById(R.id.tv_tag), "美食");
        ((EditText) publish.findViewById(R.id.et_content)).setText("等不及了");
        // Clicked directly, without the tap helper, and the sending dialog is read at once while
        // the send is under way.
        publish.findViewById(R.id.tv_send).performClick();
        Dialog sending = ShadowDialog.getLatestDialog();
        assertTrue(sending.isShowing());
        // The first back press only warns with a toast and keeps both the dialog and the screen;
        // the second press gives up the send.
        for (int press = 1; press <= 2; press++) {
            sending.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            sending.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            if (press == 1) {
                assertEquals(publish.getString(R.string.two_click_exit_publish), ShadowToast.getTextOfLatestToast());
                assertTrue(sending.isShowing() && !publish.isFinishing());
            }
        }
        // Runs the queued main-thread work so the dialog's dismissal and the finish take effect.
        ShadowLooper.idleMainLooper();
        assertTrue(!sending.isShowing() && publish.isFinishing());
        // Giving up the send still finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
    }

    @Test
    public void nineAtMostAndTheAddCellGoesAtNine() throws Exception {
        // Ten images are offered and all ten are checked in the picker.
        for (int i = 0; i < 10; i++) media.add(png("p" + i, 8, 8), "image/png", "Camera", 8, 8, 0);
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        RecyclerView grid = publish.findViewById(R.id.recycler_view);
        pickMedia(publish, row(grid, 0).itemView, 10);
        // The grid stops at nine cells even though ten were picked.
        waitUntil(() -> grid.getAdapter().getItemCount() == 9);
        // All nine cells report view type 0; the add cell is expected to be gone once nine
        // pictures are in.
        for (int i = 0; i < 9; i++) assertEquals(0, grid.getAdapter().getItemViewType(i));
    }

    @Test
    public void aRefusedSendKeepsTheScreenAndSaysWhy() throws Exception {
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        pickTopic(publish, publish.findViewById(R.id.tv_tag), "美食");
        ((EditText) publish.findViewById(R.id.et_content)).setText("没登录");
        // Logging out after filling in the form makes the server refuse the send.
        Screens.logOut();
        tap(publish.findViewById(R.id.tv_send));
        // The refusal arrives asynchronously as a toast.
        waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // The sending dialog is closed and the screen stays open for another try.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing() && !publish.isFinishing());
    }
}
