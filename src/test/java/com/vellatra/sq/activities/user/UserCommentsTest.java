/*
 * Robolectric tests of the screen that lists one user's comments. The first test adds eleven
 * comments through RemoteRepository to the user's cake post and opens the screen for that user. It
 * then scrolls to the footer, checks the count and the order, and checks the intent that a row
 * starts for its post. The second test starts the screen from a bare activity, recreates it and
 * checks that only one comment fragment exists afterwards.
 */
package com.vellatra.sq.activities.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.vellatra.sq.Screens;
import com.vellatra.sq.activities.PostDetailActivity;
import com.vellatra.sq.data.models.Post;
import com.vellatra.sq.data.models.UserProfile;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.data.repository.RemoteRepository;
import com.vellatra.sq.fragments.UserCommentsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A user's comments (UserCommentsActivity), in pages, each row opening its post. */
@RunWith(RobolectricTestRunner.class)
public class UserCommentsTest extends ServerScreenTest {
    @Test
    public void theUsersCommentsComeInPagesNewestFirstAndARowOpensItsPost() throws Exception {
        // The third seeded account writes the comments, and its uuid picks whose comments the
        // screen lists.
        UserProfile me = Screens.logIn(server, "13800000003");
        // The post is looked up by its description. get() throws if that post is not on the first
        // page.
        Post cake = Screens.await(ContentRepository.getUserPosts(null, null, 1)).stream()
                .filter(p -> p.getDescription().equals("第一次做的蛋糕")).findFirst().get();
        for (int i = 1; i <= 11; i++) {
            // The comments are posted in the order 第1条 to 第11条, so 第11条 is the newest.
            Screens.await(RemoteRepository.createComment(0, "第" + i + "条", cake.getUuid(), null));
        }
        UserCommentsActivity screen = open(UserCommentsActivity.class, c -> UserCommentsActivity.start(c, me.getUuid()));
        // The screen's only fragment has the RecyclerView as its root view, which is why the view
        // is cast directly.
        RecyclerView list = (RecyclerView) screen.getSupportFragmentManager().getFragments().get(0).getView();
        // Newest first means 第11条 is in the first rows.
        Screens.waitUntil(() -> shows(list, "第11条"));
        Screens.waitUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return shows(list, "没有更多了");
        });
        // eleven new ones, the two of the seed, the footer
        assertEquals(14, list.getAdapter().getItemCount());
        // 好美, a seeded comment, shows only after scrolling past the eleven new ones.
        assertEquals(true, shows(list, "好美"));

        // Positions 0 to 10 hold the new comments, so position 11 is the newer of the two seeded
        // comments. Its post is 山里的湖.
        Screens.tap(list.getLayoutManager().findViewByPosition(11));
        Intent detail = Screens.next(screen);
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("山里的湖", ((Post) detail.getParcelableExtra("extra_post")).getDescription());
    }

    @Test
    public void aRecreatedScreenKeepsOneCommentList() {
        UserProfile me = Screens.logIn(server, "13800000003");
        // A plain activity captures the intent that UserCommentsActivity.start builds.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UserCommentsActivity.start(caller, me.getUuid());
        ActivityController<UserCommentsActivity> screen =
                Robolectric.buildActivity(UserCommentsActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        screen.recreate();
        // After recreation a restored fragment and a newly added one would both be counted.
        // Exactly one UserCommentsFragment has to remain.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserCommentsFragment).count());
    }
}
