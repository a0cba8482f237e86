/*
 * Checks the topic picker that another screen opens for a result. Its categories list filters its
 * topics list, a search field narrows that further, and a tapped topic ends the picker with that
 * topic as its result. The first test builds the picker from the intent its caller fired, so the
 * request code and extras are those TagsActivity.start sets. The second checks paging of search
 * results through the adapter's item count.
 */
package com.vellatra.sq.topics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.activities.TagsActivity;
import com.vellatra.sq.activities.user.ServerScreenTest;
import com.vellatra.sq.data.models.Tag;
import com.vellatra.sq.data.remote.ApiClient;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Picking a topic for a post: by category or by keyword; the pick goes back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class TagsPickerTest extends ServerScreenTest {
    @Test
    public void aTopicPickedByCategoryOrKeywordGoesBackToTheCaller() {
        Activity publishing = Robolectric.buildActivity(Activity.class).setup().get();
        TagsActivity.start(publishing);
        // Robolectric records the started intent instead of launching it, and the picker is then
        // built by hand from that intent.
        ShadowActivity.IntentForResult asked = shadowOf(publishing).getNextStartedActivityForResult();
        // 90 is the request code the caller matches the returned result against.
        assertEquals(90, asked.requestCode);
        TagsActivity picker = Robolectric.buildActivity(TagsActivity.class, asked.intent).setup().get();
        RecyclerView categories = picker.findViewById(R.id.rv_categories);
        RecyclerView topics = picker.findViewById(R.id.rv_tags);
        // The two lists load separately, so one wait covers both the categories and the first
        // category's topics.
        Screens.waitUntil(() -> Rows.texts(categories).equals(Arrays.asList("生活", "影音"))
                && Rows.texts(topics).containsAll(Arrays.asList("美食", "旅行")));

        Screens.tap(Rows.row(categories, "影音"));
        Screens.waitUntil(() -> Rows.texts(topics).containsAll(Arrays.asList("短片", "音乐")));
        // A negative indexOf means 美食, a 生活 topic, left the list once 影音 was picked.
        assertTrue(Rows.texts(topics).indexOf("美食") < 0);
        ((EditText) picker.findViewById(R.id.et_search)).setText("音");
        Screens.waitUntil(() -> Rows.texts(topics).indexOf("短片") < 0 && Rows.texts(topics).contains("音乐"));

        Screens.tap(Rows.row(topics, "音乐"));
        // The tap finishes the picker itself, and its result code and intent are read from its
        // shadow.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(22, ((Tag) shadowOf(picker).getResultIntent().getParcelableExtra("extra_tag")).getId());
    }

    /** After a search that found nothing, a search with eleven results shows ten and the eleventh at the list's end. */
    @Test
    public void aNewSearchPagesItsResultsOnScrolling() {
        Screens.logIn(server, "13800000001");
        // Eleven extra topics sharing 读书 give a search with more results than one page holds.
        for (int i = 1; i <= 11; i++) Screens.await(ApiClient.getUserApi().createTag("c1.png", "读书" + i, 1, "", ""));
        TagsActivity picker = open(TagsActivity.class, TagsActivity::start);
        RecyclerView topics = picker.findViewById(R.id.rv_tags);
        EditText search = picker.findViewById(R.id.et_search);
        Screens.waitUntil(() -> Rows.texts(topics).contains("美食"));
        search.setText("没有这个话题");
        // Waiting for 美食 to leave confirms the empty search replaced the list before the next
        // keyword is typed.
        Screens.waitUntil(() -> !Rows.texts(topics).contains("美食"));
        search.setText("读书");
        Screens.waitUntil(() -> Rows.texts(topics).contains("读书1"));
        // Scrolling to the last result triggers the next page load.
        topics.scrollToPosition(10);
        Screens.waitUntil(() -> topics.getAdapter().getItemCount() == 12); // eleven topics and the footer
    }
}
