/*
 * Drives MainActivity under Robolectric against the test server inherited from ServerScreenTest
 * and checks the home screen's tabbed feeds through the Feeds helpers. Each test builds its own
 * activity with main(), reaches a page by tab index through homePage, and waits for the
 * asynchronous loads with waitForPosts or Screens.waitUntil before asserting on the titles shown.
 * A session must exist before main() is called for the screen to start with it, so a login partway
 * through a test is followed by a fresh activity. The paging test points ApiClient at failing base
 * URLs to reach the error state and must restore them before the retry.
 */
package com.vellatra.sq.fragments;

import static com.vellatra.sq.fragments.Feeds.card;
import static com.vellatra.sq.fragments.Feeds.homePage;
import static com.vellatra.sq.fragments.Feeds.posts;
import static com.vellatra.sq.fragments.Feeds.shown;
import static com.vellatra.sq.fragments.Feeds.state;
import static com.vellatra.sq.fragments.Feeds.waitForPosts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.tabs.TabLayout;
import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.activities.MainActivity;
import com.vellatra.sq.activities.PostDetailActivity;
import com.vellatra.sq.activities.SearchActivity;
import com.vellatra.sq.activities.user.ServerScreenTest;
import com.vellatra.sq.data.models.Post;
import com.vellatra.sq.data.remote.ApiClient;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home screen's four feeds: what each shows, paging, pull, retry, and what other screens tell them. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest extends ServerScreenTest {
    /**
     * Builds and fully sets up a new activity on every call, so a session created before the call
     * is in place when the feeds first load.
     */
    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Tab i of the home screen's own tab_layout, which switches feeds, not tab_layout_main, which
     * switches the main screen's pages.
     */
    private static TabLayout.Tab homeTab(Activity main, int i) {
        return ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(i);
    }

    /**
     * Creates a post through the user API for whoever holds the session, so a login must come
     * first.
     */
    private static Post publish(String text) {
        return Screens.await(ApiClient.getUserApi().createPost("img", text, 0, null, "[]")).getData();
    }

    @Test
    public void homeShowsAllFeedFirstEachTabItsPostsAndSearchOpensSearch() {
        MainActivity main = main();
        assertEquals("订阅", homeTab(main, 0).getText());
        // The selected tab is index 1, not 0: the screen opens on the all feed, while the
        // following feed sits at index 0.
        assertEquals(1, ((TabLayout) main.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        // The all feed's seeded order; the feeds on tabs 2 and 3 each show a subset of these same
        // titles.
        assertEquals(Arrays.asList("周末愉快", "练琴十分钟", "傍晚的街道", "山里的湖", "第一次做的蛋糕"),
                waitForPosts(homePage(main, 1)));

        homeTab(main, 2).select();
        assertEquals(Arrays.asList("练琴十分钟", "傍晚的街道"), waitForPosts(homePage(main, 2)));
        homeTab(main, 3).select();
        assertEquals(Arrays.asList("周末愉快", "山里的湖", "第一次做的蛋糕"), waitForPosts(homePage(main, 3)));

        Screens.tap(main.findViewById(R.id.iv_search));
        assertEquals(SearchActivity.class.getName(), Screens.next(main).getComponent().getClassName());
    }

    @Test
    public void feedPagesByTenAtItsEndRefreshesOnPullAndRetriesAfterAFailure() throws Exception {
        // Eight new posts plus the five seeded make thirteen, so the first page of ten leaves
        // three for a second page.
        Screens.logIn(server, "13800000003");
        for (int i = 1; i <= 8; i++) publish("新帖 " + i);
        MainActivity main = main();
        PostListFragment all = homePage(main, 1);
        // Newest first: the last one published is on top.
        assertEquals("新帖 8", waitForPosts(all).get(0));
        // Settling after the first title appears keeps the count of ten from being read while the
        // page is still arriving.
        Screens.settle();
        assertEquals(10, posts(all).size());

        // Binding card 9, the last of the first page, and then scrolling past it loads page two
        // with the remaining three, 13 in all, the oldest seeded post last.
        card(all, 9);
        Feeds.list(all).scrollToPosition(10);
        Screens.waitUntil(() -> posts(all).size() == 13);
        assertEquals("第一次做的蛋糕", shown(all).get(12));

        publish("刚刚发的");
        // A pull reloads from page one, so the list falls back to ten with the post just published
        // on top.
        Feeds.pull(all);
        Screens.waitUntil(() -> posts(all).size() == 10 && shown(all).get(0).equals("刚刚发的"));

        // With both base URLs pointing at a local address that serves nothing, the pull fails and
        // the feed shows its retry state view.
        ApiClient.setBaseUrls("http://127.0.0.1:9/api/", "http://127.0.0.1:9/v1/");
        Feeds.pull(all);
        Screens.waitUntil(() -> state(all) != null);
        assertEquals("加载失败，点击重试", ((TextView) state(all)).getText().toString());
        // The working URLs go back before the tap, or the retry would fail the same way.
        ApiClient.setBaseUrls(server.base + "api/", server.base + "v1/");
        Screens.tap(state(all));
        // The state view is gone (null) once the retried load succeeds.
        Screens.waitUntil(() -> state(all) == null);
        assertEquals("刚刚发的", shown(all).get(0));
    }

    @Test
    public void followingFeedAsksALoggedOutUserToLogInAndShowsFollowedAuthorsPosts() throws Exception {
        MainActivity main = main();
        homeTab(main, 0).select();
        PostListFragment following = homePage(main, 0);
        // Logged out, the following feed loads nothing and shows an empty state whose first child
        // holds the message.
        Screens.waitUntil(() -> state(following) != null);
        assertEquals("还没有关注的内容", ((TextView) ((ViewGroup) state(following)).getChildAt(0)).getText().toString());
        Feeds.pull(following);
        // Without a session a pull shows a login toast instead of loading.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        Screens.logIn(server, "13800000001");
        // A new activity after the login, so the following feed loads with the session; this
        // account's follows give two posts.
        main = main();
        homeTab(main, 0).select();
        assertEquals(Arrays.asList("傍晚的街道", "山里的湖"), waitForPosts(homePage(main, 0)));
    }

    @Test
    public void votesOnAPostsScreenShowOnItsCardAndAReselectedTabScrollsUp() {
        Screens.logIn(server, "13800000003");
        MainActivity main = main();
        PostListFragment all = homePage(main, 1);
        waitForPosts(all);

        // The card view is kept so that changes made on another screen can be checked on it
        // afterwards.
        View lake = card(all, 3);
        assertEquals("山里的湖", shown(all).get(3));
        Screens.tap(lake);
        // The detail screen is built from the intent the tap started, passed through
        // Feeds.parcelled.
        Activity detail = Robolectric.buildActivity(PostDetailActivity.class, Feeds.parcelled(Screens.next(main)))
                .setup().get();
        Screens.waitUntil(() -> detail.findViewById(R.id.tv_like_up) != null);
        Screens.tap(detail.findViewById(R.id.tv_like_up));
        // A vote up on the detail screen reaches the feed's card, whose count goes to 2.
        Screens.waitUntil(() -> Feeds.text(lake, R.id.tv_like_up).equals("2"));
        Screens.tap(detail.findViewById(R.id.tv_like_down));
        // A down vote shows on the card as its down count drawn in colorPrimary.
        int disliked = main.getResources().getColor(R.color.colorPrimary);
        Screens.waitUntil(() -> ((TextView) lake.findViewById(R.id.tv_like_down)).getCurrentTextColor() == disliked);

        LinearLayoutManager layout = (LinearLayoutManager) Feeds.list(all).getLayoutManager();
        // Binding card 3 scrolled the list, so the first visible item is past 0.
        assertTrue(layout.findFirstVisibleItemPosition() > 0);
        ((TabLayout) main.findViewById(R.id.tab_layout_main)).getTabAt(0).select();
        // Selecting main tab 0 while it is already shown scrolls the feed back to the top.
        Screens.waitUntil(() -> layout.findFirstVisibleItemPosition() == 0);
    }
}
