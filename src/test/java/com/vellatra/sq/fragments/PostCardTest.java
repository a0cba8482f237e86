/*
 * Exercises the actions on post cards of the all feed, and on search results, against the test
 * server. allFeed builds a fresh MainActivity and waits for the first load, so calling it again
 * after a login gives a screen that knows that session. Most actions are checked twice: on the
 * card's text or colour, and on the server through onServer, which refetches the posts as the
 * logged-in user. opened checks and returns the next intent the main screen started, and cell
 * waits for an item of a card's nested grid. Card indexes follow the feed order documented on
 * allFeed.
 */
package com.vellatra.sq.fragments;

import static com.vellatra.sq.fragments.Feeds.card;
import static com.vellatra.sq.fragments.Feeds.homePage;
import static com.vellatra.sq.fragments.Feeds.shown;
import static com.vellatra.sq.fragments.Feeds.waitForPosts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.activities.LoginActivity;
import com.vellatra.sq.activities.MainActivity;
import com.vellatra.sq.activities.PostDetailActivity;
import com.vellatra.sq.activities.SearchActivity;
import com.vellatra.sq.activities.TopicDetailActivity;
import com.vellatra.sq.activities.preview.ImagesPreviewActivity;
import com.vellatra.sq.activities.preview.VideoListActivity;
import com.vellatra.sq.activities.user.ServerScreenTest;
import com.vellatra.sq.activities.user.UserActivity;
import com.vellatra.sq.adapters.PostListAdapter;
import com.vellatra.sq.data.models.Post;
import com.vellatra.sq.data.models.Tag;
import com.vellatra.sq.data.repository.ContentRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A post card's actions in the all feed: what they open, votes, follow, delete. */
@RunWith(RobolectricTestRunner.class)
public class PostCardTest extends ServerScreenTest {
    /**
     * Set by allFeed and read by opened, so opened needs allFeed to have run first.
     */
    private MainActivity main;

    /** The all feed: 周末愉快, 练琴十分钟 (video), 傍晚的街道 (video), 山里的湖 (2 pictures), 第一次做的蛋糕. */
    private PostListFragment allFeed() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PostListFragment all = homePage(main, 1);
        waitForPosts(all);
        return all;
    }

    /** The post as the server now tells the logged-in user, or null if gone. */
    private static Post onServer(int id) {
        // Only page 1 of getUserPosts, with both filters null, is searched, so a post past that
        // page also comes back as null.
        for (Post p : Screens.await(ContentRepository.getUserPosts(null, null, 1))) {
            if (p.getId() == id) return p;
        }
        return null;
    }

    /** The intent of the screen the main screen opened next, which must be the given one. */
    private Intent opened(Class<?> screen) {
        Intent next = Screens.next(main);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * A card's pictures or video sit in a nested RecyclerView whose holder for position i exists
     * only once it is laid out, hence the wait.
     */
    private static View cell(View card, int i) {
        RecyclerView grid = card.findViewById(R.id.recycler_view);
        Screens.waitUntil(() -> grid.findViewHolderForAdapterPosition(i) != null);
        return grid.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void cardOpensThePostItsAuthorTopicCommentsPicturesAndVideo() {
        PostListFragment all = allFeed();
        View lake = card(all, 3);
        // Tapping the card body opens the post, id 2, without scrolling to its comments.
        Screens.tap(lake);
        Intent detail = opened(PostDetailActivity.class);
        assertEquals(2, ((Post) detail.getParcelableExtra("extra_post")).getId());
        assertFalse(detail.getBooleanExtra("extra_scroll_to_comment", false));

        // The name and the avatar both open the author's page by user id.
        Screens.tap(lake.findViewById(R.id.tv_username));
        assertEquals(2, opened(UserActivity.class).getIntExtra("extra_user_id", 0));
        Screens.tap(lake.findViewById(R.id.iv_avatar));
        assertEquals(2, opened(UserActivity.class).getIntExtra("extra_user_id", 0));
        Screens.tap(lake.findViewById(R.id.tv_tag));
        assertEquals("旅行", ((Tag) opened(TopicDetailActivity.class).getParcelableExtra("extra_tag")).getName());
        // The comment button opens the same detail screen with scroll-to-comment set.
        Screens.tap(lake.findViewById(R.id.tv_comment));
        assertTrue(opened(PostDetailActivity.class).getBooleanExtra("extra_scroll_to_comment", false));

        // The second picture opens the preview at position 1.
        Screens.tap(cell(lake, 1));
        assertEquals(1, opened(ImagesPreviewActivity.class).getIntExtra("extra_position", -1));
        // The video card 傍晚的街道 opens the video list with one child.
        Screens.tap(cell(card(all, 2), 0));
        assertEquals(1, opened(VideoListActivity.class).getParcelableArrayListExtra("extra_children").size());
    }

    /**
     * The current text colour of a card's TextView, which is how the vote state shows.
     */
    private static int color(View card, int id) {
        return ((TextView) card.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void votesOnAPostAndItsTopReplyReachTheServerAndALoggedOutUserIsAskedToLogIn() {
        PostListFragment all = allFeed();
        // Logged out, a vote opens the login screen instead of reaching the server.
        Screens.tap(card(all, 3).findViewById(R.id.tv_like_up));
        opened(LoginActivity.class);

        Screens.logIn(server, "13800000003");
        // A new activity after the login, so the cards carry this user's vote state.
        all = allFeed();
        View lake = card(all, 3);
        // A vote up takes the count from 1 to 2 and sets isUP on the server; a second tap undoes
        // both, back to 1 and 0.
        Screens.tap(lake.findViewById(R.id.tv_like_up));
        Screens.waitUntil(() -> Feeds.text(lake, R.id.tv_like_up).equals("2"));
        assertEquals(1, onServer(2).getIsUP());
        assertEquals(2, onServer(2).getUpCount());
        Screens.tap(lake.findViewById(R.id.tv_like_up));
        Screens.waitUntil(() -> Feeds.text(lake, R.id.tv_like_up).equals("1"));
        assertEquals(0, onServer(2).getIsUP());

        View street = card(all, 2);
        // The colour before voting down, so the wait ends on any change; the new colour must be
        // colorPrimary, and post 3 records the down vote.
        int plain = color(street, R.id.tv_like_down);
        Screens.tap(street.findViewById(R.id.tv_like_down));
        Screens.waitUntil(() -> color(street, R.id.tv_like_down) != plain);
        assertEquals(all.getResources().getColor(R.color.colorPrimary), color(street, R.id.tv_like_down));
        assertEquals(1, onServer(3).getIsDown());

        // the top reply of 第一次做的蛋糕, 看起来好好吃, which this user has voted up
        View cake = card(all, 4);
        assertEquals("看起来好好吃", Feeds.text(cake, R.id.tv_shenping_content));
        // The existing up vote shows in colorBlue; tapping undoes it, giving count 1, colour
        // secondary_text_light and isUP 0.
        assertEquals(all.getResources().getColor(R.color.colorBlue), color(cake, R.id.tv_shenping_like_up));
        Screens.tap(cake.findViewById(R.id.tv_shenping_like_up));
        Screens.waitUntil(() -> Feeds.text(cake, R.id.tv_shenping_like_up).equals("1"));
        assertEquals(all.getResources().getColor(R.color.secondary_text_light), color(cake, R.id.tv_shenping_like_up));
        assertEquals(0, onServer(1).getReplyContent().get(0).getIsUP());
        Screens.tap(cake.findViewById(R.id.tv_shenping_like_down));
        // The top reply's down vote is checked only on the server.
        Screens.waitUntil(() -> onServer(1).getReplyContent().get(0).getIsDown() == 1);
    }

    @Test
    public void followingTheAuthorFromACardShowsOnAllTheirCardsAndTheServerKeepsIt() {
        Screens.logIn(server, "13800000003");
        PostListFragment all = allFeed();
        // This user's own post shows delete and hides follow.
        assertEquals("删除", Feeds.text(card(all, 1), R.id.tv_delete_post));
        assertEquals(View.GONE, card(all, 1).findViewById(R.id.tv_follow_user).getVisibility());

        // Following from card 2 also marks card 3, which the test expects to share its author,
        // while card 4 stays +关注.
        Screens.tap(card(all, 2).findViewById(R.id.tv_follow_user));
        Screens.waitUntil(() -> Feeds.text(card(all, 2), R.id.tv_follow_user).equals("已关注"));
        assertEquals("已关注", Feeds.text(card(all, 3), R.id.tv_follow_user));
        assertEquals("+关注", Feeds.text(card(all, 4), R.id.tv_follow_user));
        assertEquals(1, onServer(2).getIsFollow());

        // unfollowed again on the post's own screen: the feed's cards hear of it
        Screens.tap(card(all, 2));
        // The detail screen is built from the intent the card tap started.
        Activity detail = Robolectric.buildActivity(PostDetailActivity.class, Feeds.parcelled(opened(PostDetailActivity.class)))
                .setup().get();
        Screens.waitUntil(() -> detail.findViewById(R.id.tv_follow_user) != null);
        assertEquals("已关注", ((TextView) detail.findViewById(R.id.tv_follow_user)).getText().toString());
        Screens.tap(detail.findViewById(R.id.tv_follow_user));
        // Waiting on a card that was not tapped shows that the unfollow reached every card of the
        // author.
        Screens.waitUntil(() -> Feeds.text(card(all, 3), R.id.tv_follow_user).equals("+关注"));
        assertEquals("+关注", Feeds.text(card(all, 2), R.id.tv_follow_user));
        assertEquals(0, onServer(3).getIsFollow());
    }

    @Test
    public void deletingOnesOwnPostAfterConfirmingTakesItOffTheListAndTheServer() {
        Screens.logIn(server, "13800000001");
        PostListFragment all = allFeed();
        View weekend = card(all, 0);
        assertEquals(View.GONE, weekend.findViewById(R.id.tv_follow_user).getVisibility());
        // The negative button cancels the dialog and the post stays.
        Screens.tap(weekend.findViewById(R.id.tv_delete_post));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Settling lets any pending work finish before checking that nothing changed.
        Screens.settle();
        assertEquals("周末愉快", shown(all).get(0));

        Screens.tap(weekend.findViewById(R.id.tv_delete_post));
        // The positive button confirms: four posts remain, post 5 is gone from the server and post
        // 1 is untouched.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitUntil(() -> !shown(all).contains("周末愉快"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(4, shown(all).size());
        assertEquals(null, onServer(5));
        assertEquals("第一次做的蛋糕", onServer(1).getDescription());
    }

    @Test
    public void searchedPostCardsVoteFollowAndOpenAsTheFeedsDo() {
        Screens.logIn(server, "13800000003");
        // Search tab 1 lists posts; setting the text starts the search with no submit.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((TabLayout) search.findViewById(R.id.tab_layout)).getTabAt(1).select();
        ((EditText) search.findViewById(R.id.et_search)).setText("湖");
        RecyclerView results = search.findViewById(R.id.recycler_view);
        // Waits until position 0 is bound as a PostHolder, the same holder class the feed's cards
        // use.
        Screens.waitUntil(() -> results.findViewHolderForAdapterPosition(0) instanceof PostListAdapter.PostHolder);
        View lake = results.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("山里的湖", Feeds.text(lake, R.id.tv_content));

        Screens.tap(lake.findViewById(R.id.tv_like_up));
        Screens.waitUntil(() -> Feeds.text(lake, R.id.tv_like_up).equals("2"));
        assertEquals(1, onServer(2).getIsUP());
        Screens.tap(lake.findViewById(R.id.tv_follow_user));
        Screens.waitUntil(() -> Feeds.text(lake, R.id.tv_follow_user).equals("已关注"));
        assertEquals(1, onServer(2).getIsFollow());
        Screens.tap(lake);
        // Tapping a result opens the post's detail from the search activity.
        assertEquals(2, ((Post) Screens.next(search).getParcelableExtra("extra_post")).getId());
    }
}
