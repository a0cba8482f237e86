/*
 * Drives the discovery page inside the main screen's topic tab for a user who follows topics. It
 * checks that a post's like and dislike buttons agree with the server, and that taps on a post
 * open the post, its author and its topic. rowAt scrolls a position into view and settles before
 * reading its view holder. onServer reads a post back from the first discovery page for the
 * logged-in user. The second test checks that a pull after the end brings new posts to the top and
 * that a fresh view loads from the first page.
 */
package com.vellatra.sq.topics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.activities.MainActivity;
import com.vellatra.sq.activities.PostDetailActivity;
import com.vellatra.sq.activities.TopicDetailActivity;
import com.vellatra.sq.activities.user.ServerScreenTest;
import com.vellatra.sq.activities.user.UserActivity;
import com.vellatra.sq.data.models.Post;
import com.vellatra.sq.data.models.Tag;
import com.vellatra.sq.data.remote.ApiClient;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.fragments.Feeds;
import com.vellatra.sq.fragments.topic.TopicDiscoveryFragment;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The topic tab's discovery page: posts of the user's topics, their votes and links. */
@RunWith(RobolectricTestRunner.class)
public class TopicDiscoveryTest extends ServerScreenTest {
    private static View rowAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Without settling, the scrolled-to position is not laid out and has no view holder.
        Screens.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The post as the server has it now for this user. */
    private static Post onServer(int id) {
        // Only page 1 is searched, so a post on a later page fails the test.
        for (Post p : Screens.await(ContentRepository.getDiscoverPosts(1))) if (p.getId() == id) return p;
        throw new AssertionError("no post " + id);
    }

    @Test
    public void discoveredPostsVoteAndOpenTheirTopicUserAndPost() {
        Screens.logIn(server, "13800000002"); // follows 美食 and 短片; has liked post 1
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = Rows.topicPage(main, 1);
        // At least two rows and a #短片 text must show, so that position 1 is filled before it is
        // read.
        Screens.waitUntil(() -> list.getAdapter().getItemCount() >= 2 && Rows.texts(list).contains("#短片"));

        // Position 1 holds post 1, 第一次做的蛋糕, which this user has liked, so its up count starts at
        // 2.
        View cake = rowAt(list, 1);
        assertTrue(Rows.texts(cake).contains("第一次做的蛋糕"));
        TextView up = cake.findViewById(R.id.tv_like_up);
        assertEquals("2", up.getText().toString());
        // Disliking a liked post moves the count off 2, and the server then reports isDown 1 and
        // the same count as the label.
        Screens.tap(cake.findViewById(R.id.tv_like_down)); // a dislike takes the like back
        Screens.waitUntil(() -> !up.getText().toString().equals("2"));
        Post seen = onServer(1);
        assertEquals(1, seen.getIsDown());
        assertEquals(String.valueOf(seen.getUpCount()), up.getText().toString());
        Screens.tap(up); // and a like the dislike
        // seen holds the count after the dislike, so the wait ends when the like changes it, and
        // the count back at 2 shows the like restored.
        Screens.waitUntil(() -> !up.getText().toString().equals(String.valueOf(seen.getUpCount())));
        assertEquals(1, onServer(1).getIsUP());
        assertEquals("2", up.getText().toString());

        Screens.tap(cake.findViewById(R.id.layout_post));
        Intent post = Screens.next(main);
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(1, ((Post) post.getParcelableExtra("extra_post")).getId());
        Screens.tap(cake.findViewById(R.id.tv_username));
        Intent user = Screens.next(main);
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(1, user.getIntExtra("extra_user_id", 0));
        // Tapping the row itself, and not its inner post layout or name, opens the topic the post
        // belongs to.
        Screens.tap(cake);
        Intent topic = Screens.next(main);
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("美食", ((Tag) topic.getParcelableExtra("extra_tag")).getName());

        // the topic tab tapped again brings the discovery list back to its top
        assertTrue(list.canScrollVertically(-1));
        ((TabLayout) main.findViewById(R.id.tab_layout_main)).getTabAt(1).select();
        // Reselecting the tab scrolls to the top, which a first visible position of 0 confirms.
        Screens.waitUntil(() -> ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 0);
        assertFalse(list.canScrollVertically(-1));
    }

    @Test
    public void aPullAfterTheEndPagesAgainAndANewViewStartsAtTheFirstPage() throws Exception {
        Screens.logIn(server, "13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = Rows.topicPage(main, 1);
        Screens.waitUntil(() -> list.getAdapter().getItemCount() >= 2);
        // Reaching the end first leaves the feed in its finished state before new posts exist.
        Rows.toEnd(list);
        for (int i = 1; i <= 11; i++) {
            // Eleven new posts in topic 11 exceed the ten that the insert check below expects in
            // the first batch.
            Screens.await(ApiClient.getUserApi().createPost("img", "新帖" + i, 11, null, "[]"));
        }
        Fragment page = null;
        // The discovery fragment is a child of the fragment tagged page1, so it is found among
        // that fragment's children.
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("page1").getChildFragmentManager().getFragments()) {
            if (f instanceof TopicDiscoveryFragment) page = f;
        }
        Feeds.pull(page);
        // 新帖11 is created last, and the wait requires it at position 0.
        Screens.waitUntil(() -> Rows.texts(rowAt(list, 0)).contains("新帖11"));
        List<Integer> inserts = Rows.inserts(list);
        Rows.toEnd(list);
        // After the pull, scrolling to the end inserts exactly once, at position 10, right after
        // the first ten rows.
        assertEquals(Collections.singletonList(10), inserts);

        // Rows.anew recreates the fragment's view, and the new list must start again from the
        // first page with the newest post on top.
        RecyclerView again = Rows.anew(page);
        Screens.waitUntil(() -> again.getAdapter().getItemCount() > 1);
        assertTrue(Rows.texts(rowAt(again, 0)).contains("新帖11"));
    }
}
