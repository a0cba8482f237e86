/*
 * Tests the share sheet of 山里的湖, post id 2, in the all feed, with an account logged in before each
 * test. share taps the card's share button and pick then taps an item of the sheet's targets or of
 * its menu; pick also serves the sheet opened from the post detail screen's more button.
 * shareCount refetches the post's share count from the server, and toast waits for a given toast
 * text. The first test checks that shares count on the server, including the answer handed back
 * through a new intent to the screen that shared, and that one target only shows a toast; the
 * second covers copy, report, collect and the login prompt after logout.
 */
package com.vellatra.sq.fragments;

import static com.vellatra.sq.fragments.Feeds.card;
import static com.vellatra.sq.fragments.Feeds.homePage;
import static com.vellatra.sq.fragments.Feeds.waitForPosts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.activities.JubaoActivity;
import com.vellatra.sq.activities.LoginActivity;
import com.vellatra.sq.activities.MainActivity;
import com.vellatra.sq.activities.PostDetailActivity;
import com.vellatra.sq.activities.user.ServerScreenTest;
import com.vellatra.sq.data.models.Post;
import com.vellatra.sq.data.repository.ContentRepository;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The share sheet of a post card (山里的湖, the fourth of the all feed): targets and menu. */
@RunWith(RobolectricTestRunner.class)
public class SharePostTest extends ServerScreenTest {
    /**
     * Kept as the controller, not the activity, so newIntent can hand the share's answer back to
     * it.
     */
    private ActivityController<MainActivity> main;
    private PostListFragment all;

    @Before
    public void setUp() throws Exception {
        Screens.logIn(server, "13800000003");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        all = homePage(main.get(), 1);
        waitForPosts(all);
    }

    /** Opens the card's share sheet and taps item i of its targets or, with other, of its menu. */
    private Dialog share(boolean other, int i) {
        Screens.tap(card(all, 3).findViewById(R.id.tv_share));
        return pick(other, i);
    }

    /** Taps item i of the share sheet's targets or, with other, of its menu. */
    private static Dialog pick(boolean other, int i) {
        // The sheet is the latest dialog shown; its two lists are the targets and the menu.
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView items = sheet.findViewById(other ? R.id.recycler_view_other : R.id.recycler_view);
        Screens.waitUntil(() -> items.findViewHolderForAdapterPosition(i) != null);
        Screens.tap(items.findViewHolderForAdapterPosition(i).itemView);
        return sheet;
    }

    /**
     * Scans page 1 of posts for id 2 and throws if it is not there.
     */
    private static int shareCount() {
        for (Post p : Screens.await(ContentRepository.getUserPosts(null, null, 1))) {
            if (p.getId() == 2) return p.getShareCount();
        }
        throw new AssertionError("post 2 gone");
    }

    private static void toast(String text) {
        Screens.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sharesThroughQqQzoneAndWeiboFromEachScreenCountForTheShareTaskAndWeChatNeedsItsApp() {
        // Picking target 1 closes the sheet, and the share then counts on the server: 1, then 2
        // after target 0.
        assertFalse(share(false, 1).isShowing());
        Screens.waitUntil(() -> shareCount() == 1);
        share(false, 0);
        Screens.waitUntil(() -> shareCount() == 2);

        // Weibo hands its answer back to the sharing screen as a new intent, each share's to its own
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Starting from a plain activity lets the detail intent be read back with Screens.next.
        PostDetailActivity.start(caller, Feeds.posts(all).get(3));
        ActivityController<PostDetailActivity> detail = Robolectric.buildActivity(PostDetailActivity.class, Screens.next(caller)).setup();
        Screens.tap(detail.get().findViewById(R.id.iv_more_toolbar));
        pick(false, 4);
        // Handing the detail screen's own started intent back to it as a new intent completes that
        // share, taking the count to 3.
        detail.newIntent(Screens.next(detail.get()));
        Screens.waitUntil(() -> shareCount() == 3);
        share(false, 4);
        // From the feed the answer goes back to MainActivity and is delivered through its
        // controller, taking the count to 4.
        Intent back = Screens.next(main.get());
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        main.newIntent(back);
        Screens.waitUntil(() -> shareCount() == 4);
        // a point for sharing the post, once a day, and one for viewing it on its screen
        assertEquals(2, Screens.await(ContentRepository.getCurrentUser()).getAttributes().getDbi());

        // Target 3 only shows the toast; the count stays at 4.
        share(false, 3);
        toast("您还未安装微信客户端！");
        assertEquals(4, shareCount());
    }

    @Test
    public void menuCopiesTheTextReportsForAReasonAndCollects() {
        // Menu item 0 copies the post's text to the clipboard.
        share(true, 0);
        ClipboardManager clipboard = (ClipboardManager) main.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("山里的湖", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        share(true, 1);
        // In the report dialog, item 1 reports at once with a toast, while item 4 opens the
        // JubaoActivity form.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        toast("举报成功");
        share(true, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        Intent form = Screens.next(main.get());
        assertEquals(JubaoActivity.class.getName(), form.getComponent().getClassName());

        // Collecting puts the post first on page 1 of the user's collections; collecting again
        // only shows a toast.
        share(true, 2);
        toast("收藏成功");
        String me = Screens.await(ContentRepository.getCurrentUser()).getUuid();
        List<Post> collected = Screens.await(ContentRepository.getCollections(me, 1));
        assertEquals("山里的湖", collected.get(0).getDescription());
        share(true, 2);
        toast("已经收藏过了");

        // After logout the collect item opens the login screen.
        Screens.logOut();
        share(true, 2);
        assertEquals(LoginActivity.class.getName(), Screens.next(main.get()).getComponent().getClassName());
    }
}
