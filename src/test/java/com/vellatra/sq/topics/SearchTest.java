/*
 * Drives the search screen against the test server from ServerScreenTest, where one keyword field
 * fills one recycler list whose content follows the selected tab. Each step waits on the list's
 * texts before tapping a row and checking the intent the screen starts. The first test walks all
 * three tabs in one session, so the keyword typed on the topic tab carries over to the post tab.
 * The second creates eleven topics before opening the screen, so the second keyword's results run
 * past one page.
 */
package com.vellatra.sq.topics;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.activities.PostDetailActivity;
import com.vellatra.sq.activities.SearchActivity;
import com.vellatra.sq.activities.TopicDetailActivity;
import com.vellatra.sq.activities.user.ServerScreenTest;
import com.vellatra.sq.activities.user.UserActivity;
import com.vellatra.sq.data.models.Post;
import com.vellatra.sq.data.models.RelationshipBean;
import com.vellatra.sq.data.models.Tag;
import com.vellatra.sq.data.models.UserProfile;
import com.vellatra.sq.data.remote.ApiClient;
import com.vellatra.sq.data.repository.ContentRepository;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Search: topics, posts and users for a keyword, each in its tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SearchTest extends ServerScreenTest {
    @Test
    public void aKeywordFindsTopicsPostsAndUsersWhoCanBeFollowed() {
        // Logging in first matters because the follow tapped later is stored for this user, and
        // this user's id is what getFollowings is asked about.
        UserProfile me = Screens.logIn(server, "13800000003");
        SearchActivity search = open(SearchActivity.class, SearchActivity::start);
        RecyclerView list = search.findViewById(R.id.recycler_view);
        TabLayout tabs = search.findViewById(R.id.tab_layout);
        EditText keyword = search.findViewById(R.id.et_search);

        keyword.setText("美");
        // Results arrive asynchronously, so the list is polled until the topic shows instead of
        // being read at once.
        Screens.waitUntil(() -> Rows.texts(list).contains("美食"));
        Screens.tap(Rows.row(list, "美食"));
        Intent topic = Screens.next(search);
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(11, ((Tag) topic.getParcelableExtra("extra_tag")).getId());

        // Tab 1 is selected without retyping, so the post list must reload with the keyword that
        // is still in the field.
        tabs.getTabAt(1).select();
        Screens.waitUntil(() -> Rows.texts(list).contains("第一次做的蛋糕"));
        Screens.tap(Rows.row(list, "第一次做的蛋糕"));
        Intent post = Screens.next(search);
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(1, ((Post) post.getParcelableExtra("extra_post")).getId());

        // The tab switches before the new keyword is typed, so the user search runs with 小绿 on the
        // user tab.
        tabs.getTabAt(2).select();
        keyword.setText("小绿");
        Screens.waitUntil(() -> Rows.texts(list).contains("小绿"));
        View user = Rows.row(list, "小绿");
        TextView follow = user.findViewById(R.id.tv_follow_user);
        assertEquals("+关注", follow.getText().toString());
        Screens.tap(follow);
        // The label turning to 已关注 shows the follow request came back, and only then is the server
        // asked.
        Screens.waitUntil(() -> follow.getText().toString().equals("已关注"));
        List<RelationshipBean> followed = Screens.await(ContentRepository.getFollowings(me.getId(), 1));
        // Exactly one following is expected, so this user must follow nobody before the test
        // starts.
        assertEquals(1, followed.size());
        assertEquals("小绿", followed.get(0).getUsername());
        Screens.tap(user);
        Intent profile = Screens.next(search);
        assertEquals(UserActivity.class.getName(), profile.getComponent().getClassName());
        // The profile opens with id 2, the id of the user row tapped.
        assertEquals(2, profile.getIntExtra("extra_user_id", 0));
    }

    /** After a keyword that found nothing, one with eleven topics shows all eleven, the last from the next page. */
    @Test
    public void aNewKeywordPagesOnAfterOneThatFoundNothing() {
        Screens.logIn(server, "13800000001");
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= 11; i++) {
            names.add("读书" + i);
            Screens.await(ApiClient.getUserApi().createTag("c1.png", "读书" + i, 1, "", ""));
        }
        SearchActivity search = open(SearchActivity.class, SearchActivity::start);
        RecyclerView list = search.findViewById(R.id.recycler_view);
        EditText keyword = search.findViewById(R.id.et_search);
        keyword.setText("没有这个话题");
        // 没有更多了 in the list marks the empty search as finished, so the next keyword starts from a
        // finished, empty result.
        Screens.waitUntil(() -> Rows.texts(list).contains("没有更多了"));
        keyword.setText("读书");
        // Eleven names span more than one page, so this passes only once the new keyword pages on
        // after the search that ended.
        Screens.waitUntil(() -> Rows.texts(list).containsAll(names));
    }
}
