/*
 * Tests RelationshipActivity in two modes: the logged-in user's follows and another user's fans.
 * The first test toggles a row's follow button and checks the server and the session, then taps a
 * row to check the UserActivity intent. The second test creates enough fans to need a second page,
 * scrolls until the list ends, and checks that page's rows and where they were inserted. names()
 * reads every loaded row straight from the inner adapter.
 */
package com.vellatra.sq.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.data.models.RelationshipBean;
import com.vellatra.sq.data.models.UserProfile;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.others.UserSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Fans and follows lists (RelationshipActivity). */
@RunWith(RobolectricTestRunner.class)
public class RelationshipTest extends ServerScreenTest {
    private static List<String> names(RelationshipActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The list's adapter is a LoadMoreAdapter wrapper; getOriginalAdapter reaches the
        // RelationShipAdapter, whose items include rows not currently laid out.
        RecyclerView.Adapter rows = ((com.github.nukc.LoadMoreWrapper.LoadMoreAdapter) list.getAdapter()).getOriginalAdapter();
        return ((RelationshipActivity.RelationShipAdapter) rows).getItems().stream()
                .map(RelationshipBean::getUsername).collect(Collectors.toList());
    }

    @Test
    public void ownFollowsListUnfollowsAndFollowsFromARowAndARowOpensTheUser() throws Exception {
        UserProfile me = Screens.logIn(server, "13800000001");
        // Passing true with the user's own id opens that user's follows list, as the title checks.
        RelationshipActivity screen = open(RelationshipActivity.class, c -> RelationshipActivity.start(c, me.getId(), true));
        assertEquals("我关注的人", text(screen, R.id.tv_title_toolbar));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Waits for both the followed user's name and the unfollow text on its button.
        Screens.waitUntil(() -> shows(list, "小绿") && shows(list, "取消关注"));

        // findViewById returns the first matching button, the one in the followed user's row.
        Screens.tap(list.findViewById(R.id.tv_follow_user));
        Screens.waitUntil(() -> shows(list, "+关注"));
        // User 2 is no longer followed on the server, and the session's follow count has dropped
        // to 0 as well.
        assertEquals(0, Screens.await(ContentRepository.getUserProfile(2, null)).getIsFollow());
        assertEquals(0, UserSession.getInstance().getProfile().getFollowCount());
        Screens.tap(list.findViewById(R.id.tv_follow_user));
        Screens.waitUntil(() -> shows(list, "取消关注"));
        assertEquals(1, Screens.await(ContentRepository.getUserProfile(2, null)).getIsFollow());

        // The first row belongs to user 2, as the extra asserted below shows.
        Screens.tap(list.getChildAt(0));
        Intent user = Screens.next(screen);
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(2, user.getIntExtra("extra_user_id", 0));
    }

    @Test
    public void anotherUsersFansComeInPagesWithoutFollowButtons() throws Exception {
        List<String> fans = new ArrayList<>();
        fans.add("小绿");
        // Eleven numbers, 13900000010 to 13900000020, each log in and follow user 3. With the name
        // added above, that gives twelve expected fans in order.
        for (int i = 10; i < 21; i++) {
            fans.add(Screens.logIn(server, "139000000" + i).getUsername());
            Screens.await(ContentRepository.followUser(3));
        }
        Screens.logIn(server, "13800000001");
        // Passing false with user 3 opens that user's fans, seen by someone else.
        RelationshipActivity screen = open(RelationshipActivity.class, c -> RelationshipActivity.start(c, 3, false));
        assertEquals("关注TA的人", text(screen, R.id.tv_title_toolbar));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        Screens.waitUntil(() -> shows(list, "小绿"));
        // On another user's fans list the row's follow button is hidden.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_follow_user).getVisibility());
        List<Integer> inserted = new ArrayList<>();
        ((com.github.nukc.LoadMoreWrapper.LoadMoreAdapter) list.getAdapter()).getOriginalAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                if (count > 0) inserted.add(start);
            }
        });
        // scrolled to the end, the second page comes and the list ends there
        Screens.waitUntil(() -> {
            // Each poll scrolls to the last item, which makes the wrapper load the next page,
            // until the end-of-list text shows.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return shows(list, "没有更多了");
        });
        assertEquals(fans, names(screen));
        // the second page's rows were announced where they went, after the first ten
        assertEquals(Arrays.asList(10), inserted);
        assertFalse(shows(list, "+关注"));
    }
}
