/*
 * Opens the post-list screens reached from tiles on the main screen. Each test logs in and builds
 * MainActivity, taps a tile and takes the intent the main screen started. That intent is passed
 * through Feeds.parcelled before the target screen is built from it. The test then reads the post
 * titles the screen's list shows, using the Feeds helpers. The last test checks that the liked,
 * collected and history screens each still hold a single PostListFragment after being recreated.
 */
package com.vellatra.sq.activities.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.Shequ;
import com.vellatra.sq.activities.MainActivity;
import com.vellatra.sq.activities.PostDetailActivity;
import com.vellatra.sq.data.db.AppDatabase;
import com.vellatra.sq.data.models.Post;
import com.vellatra.sq.data.models.UserProfile;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.fragments.Feeds;
import com.vellatra.sq.fragments.PostListFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The post list in its other hosts, opened from the 我的 tab: liked, one's own, collected, history. */
@RunWith(RobolectricTestRunner.class)
public class PostListsTest extends ServerScreenTest {
    /**
     * Built inside each test; opened and tapMine read its next started intent, so it must be set
     * before they are called.
     */
    private MainActivity main;

    /** The screen the main screen opened, as Android builds it from the intent. */
    private <T extends Activity> T opened(Class<T> screen) {
        Intent next = Screens.next(main);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, Feeds.parcelled(next)).setup().get();
    }

    private <T extends Activity> T tapMine(int id, Class<T> screen) {
        // Tapping the tile makes the main screen record a start, which opened consumes and checks
        // against the expected class.
        Screens.tap(main.findViewById(id));
        return opened(screen);
    }

    private static List<String> shownIn(FragmentActivity screen) {
        // Waits for the screen's list page to load and returns the titles in the order they are
        // shown.
        return Feeds.waitForPosts(Feeds.page(screen));
    }

    @Test
    public void likedAndOwnPostsEachShowTheirs() {
        Screens.logIn(server, "13800000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserPostListActivity liked = tapMine(R.id.layout_my_like, UserPostListActivity.class);
        assertEquals("我顶过的帖子", ((TextView) liked.findViewById(R.id.tv_title_toolbar)).getText().toString());
        // The first user's liked posts, in list order.
        assertEquals(Arrays.asList("傍晚的街道", "山里的湖"), shownIn(liked));
        // The same screen class, opened from another tile, lists a different set, so the tile's
        // intent decides what is loaded.
        assertEquals(Arrays.asList("周末愉快", "第一次做的蛋糕"),
                shownIn(tapMine(R.id.layout_my_post, UserPostListActivity.class)));
    }

    @Test
    public void collectionsAndHistoryShowTheCollectedAndTheOpenedPosts() throws Exception {
        // history is kept on the device: start it empty (Room wants this off the main thread)
        Thread clear = new Thread(() -> AppDatabase.getDatabase(Shequ.getInstance()).clearAllTables());
        // Joining the thread makes the tables empty before the login and the screens touch the
        // database.
        clear.start();
        clear.join();
        UserProfile me = Screens.logIn(server, "13800000003");
        // Post 1 is collected through the repository before the main screen exists, so the
        // collection list holds exactly that one post.
        Screens.await(ContentRepository.addToCollection(1, me.getId()));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList("第一次做的蛋糕"),
                shownIn(tapMine(R.id.layout_my_favorite, CollectionPostListActivity.class)));

        // Reads the first page of all posts; the entries at index 3 and then index 1 are opened
        // below, in that order.
        List<Post> all = Screens.await(ContentRepository.getUserPosts(null, null, 1));
        PostDetailActivity.start(main, all.get(3));
        // Each detail screen is built, not only started, so the history list below reflects what
        // those screens recorded.
        opened(PostDetailActivity.class);
        PostDetailActivity.start(main, all.get(1));
        opened(PostDetailActivity.class);
        HistoryActivity history = tapMine(R.id.layout_my_hostory, HistoryActivity.class);
        // The history loads asynchronously, so the test waits for exactly two entries before
        // comparing titles.
        Screens.waitUntil(() -> Feeds.posts(Feeds.page(history)).size() == 2);
        assertEquals(Arrays.asList("练琴十分钟", "山里的湖"), Feeds.shown(Feeds.page(history)));
    }

    /** The screen the caller started last, built, recreated as after a rotation, with one post list. */
    private static void keepsOnePostListWhenRecreated(Activity caller, Class<? extends FragmentActivity> screen) {
        ActivityController<? extends FragmentActivity> built =
                Robolectric.buildActivity(screen, shadowOf(caller).getNextStartedActivity()).setup();
        // recreate tears the screen down and rebuilds it from saved state, where restored
        // fragments come back. A screen that added its list again on every creation would end with
        // two, which the count below catches.
        built.recreate();
        assertEquals(1, built.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PostListFragment).count());
    }

    @Test
    public void theLikedCollectedAndHistoryScreensKeepOnePostListWhenRecreated() {
        UserProfile me = Screens.logIn(server, "13800000001");
        // A plain Activity is enough as the caller, since only the intent it records is used.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UserPostListActivity.start(caller);
        keepsOnePostListWhenRecreated(caller, UserPostListActivity.class);
        CollectionPostListActivity.start(caller, me.getUuid());
        keepsOnePostListWhenRecreated(caller, CollectionPostListActivity.class);
        HistoryActivity.start(caller);
        keepsOnePostListWhenRecreated(caller, HistoryActivity.class);
    }
}
