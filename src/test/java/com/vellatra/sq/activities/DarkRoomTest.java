/*
 * Drives the dark-room screens through Robolectric against the test server, logged in first. The
 * first test is rejected once for a short remark and then sends the pull-in form. It checks the
 * row texts, releases the post through its menu, and confirms that the list and the server's first
 * page are empty. The second test creates eleven rooms, pages through them by scrolling, and pulls
 * to refresh.
 */
package com.vellatra.sq.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.activities.user.ServerScreenTest;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.data.repository.RemoteRepository;
import com.vellatra.sq.fragments.Feeds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DarkRoomTest extends ServerScreenTest {
    /** A post pulled in with a reason of 6 characters or more shows in the dark room, and its menu releases it. */
    @Test
    public void pullInShowsInTheListAndReleaseTakesItOut() {
        Screens.logIn(server, "13800000001");
        Intent pullIn = new Intent(RuntimeEnvironment.getApplication(), DarkRoomPullInActivity.class)
                .putExtra("extra_post_id", 2).putExtra("extra_reason", "1");
        DarkRoomPullInActivity form = Robolectric.buildActivity(DarkRoomPullInActivity.class, pullIn).setup().get();
        EditText content = form.findViewById(R.id.et_content);
        // Four characters, under the six required, so the form shows a toast and stays open.
        content.setText("一直在刷");
        Screens.tap(form.findViewById(R.id.btn_send));
        assertEquals("请输入不少于6个字", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        content.setText("一直在刷同一张图");
        Screens.tap(form.findViewById(R.id.btn_send));
        // The form finishes only after the server answers, so the test waits instead of checking
        // at once.
        Screens.waitUntil(form::isFinishing);

        DarkRoomActivity room = Robolectric.buildActivity(DarkRoomActivity.class).setup().get();
        RecyclerView list = room.findViewById(R.id.recycler_view);
        // Child 0 is the banner, so the first room is child 1; the wait lasts until that row is
        // bound with a username view.
        Screens.waitUntil(() -> list.getLayoutManager().getChildCount() > 1
                && list.getLayoutManager().getChildAt(1).findViewById(R.id.tv_username) != null);
        View row = list.getLayoutManager().getChildAt(1);
        assertEquals("小绿", ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("恶意刷屏", ((TextView) row.findViewById(R.id.tv_reason)).getText().toString());
        assertEquals("备注：一直在刷同一张图", ((TextView) row.findViewById(R.id.tv_remark)).getText().toString());

        Screens.tap(row.findViewById(R.id.iv_more));
        // The release button is looked up on the activity rather than inside the row.
        Screens.tap(room.findViewById(R.id.btn_pull_out));
        Screens.waitUntil(() -> "释放成功".equals(ShadowToast.getTextOfLatestToast()));
        // Passes once child 1 is gone or is no longer a room row, since the footer may take its
        // place.
        Screens.waitUntil(() -> list.getLayoutManager().getChildCount() < 2
                || list.getLayoutManager().getChildAt(1).findViewById(R.id.tv_username) == null);
        assertTrue(Screens.await(RemoteRepository.getDarkRooms(1)).isEmpty());
    }

    /** Eleven rooms come as pages of ten and one; a pull then shows the first ten again. */
    @Test
    public void aPullAfterTheLastPageStartsAgainFromTheFirst() throws Exception {
        Screens.logIn(server, "13800000001");
        // Five existing posts plus six new ones give 5 + 6 = 11 rooms.
        List<Integer> ids = new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5));
        for (int i = 0; i < 6; i++) ids.add(Screens.await(ContentRepository.createPostWithMedia("帖子" + i, 1, "", null)).getId());
        for (int id : ids) Screens.await(RemoteRepository.pullInDarkRoom(id, "1", "一直在刷同一张图"));

        DarkRoomActivity room = Robolectric.buildActivity(DarkRoomActivity.class).setup().get();
        RecyclerView list = room.findViewById(R.id.recycler_view);
        Screens.waitUntil(() -> list.getAdapter().getItemCount() >= 12); // the banner, ten rooms and the footer
        // Position 11 is the footer; bringing it into view is expected to load the last room,
        // giving 1 + 11 + 1 = 13 items.
        list.scrollToPosition(11);
        Screens.waitUntil(() -> list.getAdapter().getItemCount() == 13);
        SwipeRefreshLayout layout = room.findViewById(R.id.refresh_layout);
        Feeds.pull(layout);
        Screens.waitUntil(() -> !layout.isRefreshing());
        // the first ten again (the footer still in view may bring the eleventh), not the last page alone
        assertTrue(list.getAdapter().getItemCount() >= 12);
    }
}
