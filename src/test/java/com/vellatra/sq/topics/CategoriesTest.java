/*
 * Tests CategoriesActivity and TypePostsActivity against the server inherited from
 * ServerScreenTest, opening each through its companion start with ServerScreenTest's open.
 * Following a category changes the button at once, is confirmed by a toast and shows in the
 * followed tags, and a tap on the row opens its topic. Without a login the follow is undone,
 * though a CategoryFollowEvent from RxBus still updates a row. The type screen lists only that
 * type's posts and keeps a single list after being recreated.
 */
package com.vellatra.sq.topics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.activities.CategoriesActivity;
import com.vellatra.sq.activities.TopicDetailActivity;
import com.vellatra.sq.activities.TypePostsActivity;
import com.vellatra.sq.activities.user.ServerScreenTest;
import com.vellatra.sq.data.models.Tag;
import com.vellatra.sq.data.models.UserProfile;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.events.CategoryFollowEvent;
import com.vellatra.sq.util.RxBus;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The other version's screens, declared but reached by no route: categories and a type's posts. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest extends ServerScreenTest {
    @Test
    public void categoriesAreFollowedFromTheListAndOpen() {
        UserProfile me = Screens.logIn(server, "13800000001");
        CategoriesActivity categories = open(CategoriesActivity.class, c -> CategoriesActivity.Companion.start(c, new ArrayList<>()));
        RecyclerView list = categories.findViewById(R.id.recycler_view);
        Screens.waitUntil(() -> Rows.texts(list).containsAll(Arrays.asList("生活", "影音")));
        View life = Rows.row(list, "生活");
        TextView follow = life.findViewById(R.id.tv_follow);
        // A category not yet followed shows the follow label.
        assertEquals("关注", follow.getText().toString());

        Screens.tap(follow);
        // The label changes on the tap itself, before the server answers.
        assertEquals("已关注", follow.getText().toString());
        Screens.waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // The second entry on the followed tags' first page is the tag with id 1.
        assertEquals(1, Screens.await(ContentRepository.getFollowedTags(me.getId(), 1)).get(1).getId());

        Screens.tap(life);
        Intent topic = Screens.next(categories);
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        // The opened topic receives the row's tag, with the follow just made.
        Tag tag = topic.getParcelableExtra("extra_tag");
        assertEquals("生活", tag.getName());
        assertEquals(1, tag.getIsFollow());
    }

    @Test
    public void aFollowTheServerRefusesIsTakenBack() {
        // Opened with nobody logged in, so the server refuses a follow.
        CategoriesActivity categories = open(CategoriesActivity.class, c -> CategoriesActivity.Companion.start(c, new ArrayList<>())); // nobody logged in
        RecyclerView list = categories.findViewById(R.id.recycler_view);
        Screens.waitUntil(() -> Rows.texts(list).contains("影音"));
        TextView follow = Rows.row(list, "影音").findViewById(R.id.tv_follow);
        Screens.tap(follow);
        Screens.waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the button shows the follow label again.
        assertEquals("关注", follow.getText().toString());

        RxBus.post(new CategoryFollowEvent(2, true)); // a follow made elsewhere reaches the fetched rows
        Screens.settle();
        // The row is looked up again rather than reusing the old view, and it now shows the
        // followed label.
        assertEquals("已关注", ((TextView) Rows.row(list, "影音").findViewById(R.id.tv_follow)).getText().toString());
    }

    @Test
    public void aTypesPostsAreListed() {
        // The type "video" is also what the toolbar title shows.
        TypePostsActivity videos = open(TypePostsActivity.class, c -> TypePostsActivity.Companion.start(c, "video", 0));
        assertEquals("video", ((TextView) videos.findViewById(R.id.tv_title_toolbar)).getText().toString());
        RecyclerView list = videos.findViewById(R.id.recycler_view);
        Screens.waitUntil(() -> Rows.texts(list).containsAll(Arrays.asList("练琴十分钟", "傍晚的街道")));
        // A post that is not a video is absent from the list.
        assertTrue(Rows.texts(list).indexOf("第一次做的蛋糕") < 0);

        // The screen is rebuilt from the same intent and then recreated, the way a rotation does
        // it.
        ActivityController<TypePostsActivity> turned = Robolectric.buildActivity(TypePostsActivity.class, videos.getIntent()).setup().recreate();
        Screens.settle();
        assertEquals(1, ((ViewGroup) turned.get().findViewById(R.id.fragment_container)).getChildCount()); // one list after a rotation
    }
}
