/*
 * Checks the third tab of a user's page, which lists the topics that user follows. topicsTab waits
 * for three tabs, selects the third, and then polls the fragment manager for the
 * UserTopicFragment's list until its texts pass the caller's check. It keeps the list in a
 * one-element array because a lambda can only capture effectively final locals. Each test follows
 * or creates topics as the logged-in user, then opens that user's own page.
 */
package com.vellatra.sq.topics;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.activities.TopicDetailActivity;
import com.vellatra.sq.activities.user.ServerScreenTest;
import com.vellatra.sq.activities.user.UserActivity;
import com.vellatra.sq.data.models.Tag;
import com.vellatra.sq.data.models.UserProfile;
import com.vellatra.sq.data.remote.ApiClient;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.fragments.topic.UserTopicFragment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user's page, third tab: the topics the user follows. */
@RunWith(RobolectricTestRunner.class)
public class UserTopicsTest extends ServerScreenTest {
    /** The user page's third tab, selected: its topic list once its shown texts pass the check. */
    private static RecyclerView topicsTab(UserActivity user, Predicate<List<String>> shown) {
        TabLayout tabs = user.findViewById(R.id.tab_layout);
        Screens.waitUntil(() -> tabs.getTabCount() == 3);
        tabs.getTabAt(2).select();
        RecyclerView[] list = new RecyclerView[1];
        Screens.waitUntil(() -> {
            for (Fragment f : user.getSupportFragmentManager().getFragments()) {
                // The fragment may be attached without a view yet, so each poll searches again
                // until its list exists.
                if (f instanceof UserTopicFragment && f.getView() != null) list[0] = f.getView().findViewById(R.id.recycler_view);
            }
            return list[0] != null && shown.test(Rows.texts(list[0]));
        });
        return list[0];
    }

    @Test
    public void aUsersThirdTabListsTheTopicsTheyFollow() {
        UserProfile newcomer = Screens.logIn(server, "13800000009"); // a new user, no comments yet
        // The user follows tags 12 and 22, which the list below shows as 旅行 and 音乐.
        Screens.await(ContentRepository.followTag(12));
        Screens.await(ContentRepository.followTag(22));
        UserActivity user = open(UserActivity.class, c -> UserActivity.startWithUserId(c, newcomer.getId()));
        // The exact texts, the two topics in order and the end footer, mean nothing else is
        // followed.
        RecyclerView list = topicsTab(user, texts -> texts.equals(Arrays.asList("旅行", "音乐", "没有更多了")));

        Screens.tap(Rows.row(list, "音乐"));
        Intent topic = Screens.next(user);
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(22, ((Tag) topic.getParcelableExtra("extra_tag")).getId());
    }

    @Test
    public void aSecondPageOfTopicsGoesInAfterTheFirst() {
        UserProfile newcomer = Screens.logIn(server, "13800000009");
        for (int i = 1; i <= 12; i++) { // its founder follows it
            // With its creator following each new topic, the user follows twelve, more than one
            // page.
            Screens.await(ApiClient.getUserApi().createTag("@/files/c1.png", "话题" + i, 1, null, null));
        }
        UserActivity user = open(UserActivity.class, c -> UserActivity.startWithUserId(c, newcomer.getId()));
        RecyclerView list = topicsTab(user, texts -> texts.contains("话题1"));
        List<Integer> inserts = Rows.inserts(list);
        Rows.toEnd(list);
        // A single insert at position 10 means the second page went in right after the first ten
        // rows.
        assertEquals(Collections.singletonList(10), inserts);
    }
}
