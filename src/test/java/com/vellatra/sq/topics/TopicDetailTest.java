/*
 * Opens a topic's page for a category tag and checks its header, its two post tabs and its follow
 * button. shownList returns the list of the first fragment that is both user-visible and has a
 * view. tab looks up a pager fragment by the tag the framework pager adapter gives it. follows
 * asks the server instead of the screen, so the follow state is checked where it is stored.
 */
package com.vellatra.sq.topics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.activities.LoginActivity;
import com.vellatra.sq.activities.TopicDetailActivity;
import com.vellatra.sq.activities.user.ServerScreenTest;
import com.vellatra.sq.data.models.Tag;
import com.vellatra.sq.data.models.UserProfile;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.fragments.Feeds;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A topic's page: its header, its newest and hottest posts, and following it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class TopicDetailTest extends ServerScreenTest {
    private static RecyclerView shownList(TopicDetailActivity detail) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            // Fragments of unselected pager pages stay attached with the hint false, so the hint
            // picks out the selected tab.
            if (f.getUserVisibleHint() && f.getView() != null) return f.getView().findViewById(R.id.recycler_view);
        }
        throw new AssertionError("no tab shown");
    }

    private static Fragment tab(TopicDetailActivity detail, int i) {
        // The tag has the form android:switcher:<pager id>:<position>, so position 0 is the newest
        // tab and 1 the hottest.
        return detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i);
    }

    private static boolean follows(UserProfile me, int tagId) {
        // Only the first page of followed tags is searched, so a tag further down would read as
        // not followed.
        for (Tag t : Screens.await(ContentRepository.getFollowedTags(me.getId(), 1))) if (t.getId() == tagId) return true;
        return false;
    }

    @Test
    public void topicShowsNewestAndHottestPostsAndIsFollowedOnceLoggedIn() {
        // Index 1 of the category list is opened as a topic page in its own right.
        Tag film = Screens.await(ContentRepository.getTagCategories()).get(1); // 影音, with 短片 and 音乐 under it
        TopicDetailActivity detail = open(TopicDetailActivity.class, c -> TopicDetailActivity.start(c, film));
        assertEquals("影音", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("视频和音乐", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());

        List<String> newest = Arrays.asList("练琴十分钟", "傍晚的街道");
        Screens.waitUntil(() -> Rows.texts(shownList(detail)).containsAll(newest));
        List<String> texts = Rows.texts(shownList(detail));
        // The newest tab puts 练琴十分钟 above 傍晚的街道, and the hottest tab below expects the reverse, so
        // the two tabs must sort differently.
        assertTrue(texts.indexOf("练琴十分钟") < texts.indexOf("傍晚的街道"));
        // Feeds.shown checks that the fragment's data agrees with what the rows show.
        assertEquals(newest, Feeds.shown(tab(detail, 0)));
        ((TabLayout) detail.findViewById(R.id.tab_layout)).getTabAt(1).select();
        Screens.waitUntil(() -> Rows.texts(shownList(detail)).containsAll(newest));
        texts = Rows.texts(shownList(detail));
        assertTrue(texts.indexOf("傍晚的街道") < texts.indexOf("练琴十分钟"));
        assertEquals(Arrays.asList("傍晚的街道", "练琴十分钟"), Feeds.shown(tab(detail, 1)));

        TextView follow = detail.findViewById(R.id.tv_follow_tag);
        assertEquals("+关注", follow.getText().toString());
        Screens.tap(follow);
        // Logged out, the follow tap opens the login screen instead of sending a request.
        assertEquals(LoginActivity.class.getName(), Screens.next(detail).getComponent().getClassName());
        // Logging in does not rebuild the page, so the same button is tapped again afterwards.
        UserProfile me = Screens.logIn(server, "13800000001");
        Screens.tap(follow);
        Screens.waitUntil(() -> follow.getText().toString().equals("已关注"));
        // Tag id 2 is the 影音 category opened above.
        assertTrue(follows(me, 2));
        Screens.tap(follow);
        Screens.waitUntil(() -> follow.getText().toString().equals("+关注"));
        assertFalse(follows(me, 2));
    }
}
