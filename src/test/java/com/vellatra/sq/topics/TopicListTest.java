/*
 * Checks the first page of the main screen's topic tab, whose list depends on the logged-in user's
 * follows. A user with followed topics sees them plus an entry to the topic square. A user with
 * none sees hot topics between a square header and a 换一换 row. Taps are checked through the intents
 * the main screen starts. The second test follows a topic from its detail page and waits for the
 * still-open main screen's list to switch over.
 */
package com.vellatra.sq.topics;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.activities.MainActivity;
import com.vellatra.sq.activities.TopicDetailActivity;
import com.vellatra.sq.activities.TopicSquareActivity;
import com.vellatra.sq.activities.preview.WebViewActivity;
import com.vellatra.sq.activities.user.ServerScreenTest;
import com.vellatra.sq.data.models.Tag;
import com.vellatra.sq.data.repository.ContentRepository;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The topic tab's list: followed topics of a logged-in user, hot topics otherwise. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class TopicListTest extends ServerScreenTest {
    @Test
    public void followedTopicsOpenTheirDetailTheSquareAndTheBanner() {
        Screens.logIn(server, "13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = Rows.topicPage(main, 0);
        // Equality, not containment: exactly the two followed topics and the add-more row, in that
        // order.
        Screens.waitUntil(() -> Rows.texts(list).equals(Arrays.asList("美食", "短片", "+ 关注更多话题")));

        Screens.tap(Rows.row(list, "短片"));
        Intent detail = Screens.next(main);
        assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        // 21 is the id of 短片, the row tapped.
        assertEquals(21, ((Tag) detail.getParcelableExtra("extra_tag")).getId());
        Screens.tap(Rows.row(list, "+ 关注更多话题"));
        assertEquals(TopicSquareActivity.class.getName(), Screens.next(main).getComponent().getClassName());
        // Child 0 is tapped by position, and like the add-more row it leads to the topic square.
        Screens.tap(list.getChildAt(0));
        assertEquals(TopicSquareActivity.class.getName(), Screens.next(main).getComponent().getClassName());

        // The banner's first child is the RecyclerView holding its pages.
        RecyclerView banner = (RecyclerView) ((ViewGroup) main.findViewById(R.id.convenient_banner)).getChildAt(0);
        Screens.tap(banner.getChildAt(0));
        Intent web = Screens.next(main);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://admin.example/temp/activity.html", web.getStringExtra("extra_url"));
    }

    @Test
    public void withNoFollowedTopicsHotOnesShowUntilOneIsFollowed() {
        Screens.logIn(server, "13800000003");
        Screens.await(ContentRepository.followTag(22)); // leaves the seed's only followed topic
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = Rows.topicPage(main, 0);
        Screens.waitUntil(() -> Rows.texts(list).contains("换一换"));
        // The order is the header, four hot topics, then 换一换.
        assertEquals(Arrays.asList("话题广场 >", "美食", "短片", "旅行", "音乐", "换一换"), Rows.texts(list));

        Screens.tap(Rows.row(list, "旅行"));
        // The detail page is built from the intent the main screen fired, so it carries the 旅行
        // tag.
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, Screens.next(main)).setup().get();
        TextView follow = detail.findViewById(R.id.tv_follow_tag);
        Screens.tap(follow);
        Screens.waitUntil(() -> follow.getText().toString().equals("已关注"));
        // The main screen's list updates without being reopened, to the one followed topic and the
        // add-more row.
        Screens.waitUntil(() -> Rows.texts(list).equals(Arrays.asList("旅行", "+ 关注更多话题")));
    }
}
