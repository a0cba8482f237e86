/*
 * Opens RemindActivity for one kind of reminder at a time and reads its RecyclerView rows,
 * scrolling until the wanted row is bound. In the comment test, one user replies eleven times to
 * POST_1 and another user opens the comment reminders. The list shows ten rows first and inserts
 * the eleventh as a second page, the unread comment count drops to zero, a row leads to the post,
 * and its avatar leads to the replying user. The other tests open a system notice's preview and
 * compare the month/day formatter with SimpleDateFormat.
 */
package com.vellatra.sq.activities;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.activities.preview.SysRemindPreviewActivity;
import com.vellatra.sq.activities.user.ServerScreenTest;
import com.vellatra.sq.activities.user.UserActivity;
import com.vellatra.sq.data.models.Post;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.fragments.Feeds;
import com.vellatra.sq.util.ShortDateFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** RemindActivity: each kind's rows page by page, marked read on open, and where a row leads. */
@RunWith(RobolectricTestRunner.class)
public class RemindsTest extends ServerScreenTest {
    /**
     * A name-based UUID is the same on every run, so the replies and the checked intent extra name
     * the same post.
     */
    private static final String POST_1 = UUID.nameUUIDFromBytes("post1".getBytes(UTF_8)).toString();

    private static View row(RemindActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        View[] found = new View[1];
        // Scrolls on every attempt because a position's holder exists only once that row is laid
        // out. The holder counts only when its view has a time field, and the assignment inside
        // the condition stores that view for the return.
        Screens.waitUntil(() -> {
            list.scrollToPosition(position);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return holder != null && holder.itemView.findViewById(R.id.tv_time) != null && (found[0] = holder.itemView) != null;
        });
        return found[0];
    }

    @Test
    public void commentRemindersComeInPagesAreMarkedReadAndOpenThePostOrTheUser() {
        Screens.logIn(server, "13800000002");
        // Eleven replies are one more than the ten rows of the first page, so a second page has to
        // load.
        for (int i = 1; i <= 11; i++) Screens.await(ContentRepository.createReplyWithMedia(0, "第" + i + "楼", POST_1, null));
        Screens.logOut();
        Screens.logIn(server, "13800000001");

        RemindActivity screen = open(RemindActivity.class, c -> RemindActivity.start(c, "comment"));
        assertEquals("评论我的", ((TextView) screen.findViewById(R.id.tv_title_toolbar)).getText().toString());
        View newest = row(screen, 0);
        assertEquals("小绿", Feeds.text(newest, R.id.tv_username));
        assertEquals("第11楼", Feeds.text(newest, R.id.tv_comment));
        List<Integer> inserted = new ArrayList<>();
        ((com.github.nukc.LoadMoreWrapper.LoadMoreAdapter) ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter()).getOriginalAdapter()
                .registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onItemRangeInserted(int start, int count) {
                        inserted.add(start);
                    }
                });
        assertEquals("第1楼", Feeds.text(row(screen, 10), R.id.tv_comment));
        assertEquals(Arrays.asList(10), inserted); // the second page is announced after the first ten
        // Opening the screen has marked the comment reminders read, so their unread count is zero.
        assertEquals(0, Screens.await(ContentRepository.getUnreadRemindCount()).getCount("comment"));

        // Scrolling to the eleventh row may have recycled the first row's view, so row 0 is
        // fetched again before the tap.
        newest = row(screen, 0);
        Screens.tap(newest);
        Intent post = Screens.next(screen);
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(POST_1, post.<Post>getParcelableExtra("extra_post").getUuid());
        Screens.tap(newest.findViewById(R.id.iv_avatar));
        Intent user = Screens.next(screen);
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        // The newest row's author must be the user with id 2, who wrote the replies.
        assertEquals(2, user.getIntExtra("extra_user_id", 0));
    }

    @Test
    public void aSystemRowShowsTheNoticeAndOpensIt() {
        Screens.logIn(server, "13800000001");
        RemindActivity screen = open(RemindActivity.class, c -> RemindActivity.start(c, "system"));
        View notice = row(screen, 0);
        assertEquals("系统通知", Feeds.text(notice, R.id.tv_name));
        assertEquals("欢迎来到社区，阿橙", Feeds.text(notice, R.id.tv_content));

        Screens.tap(notice);
        Intent preview = Screens.next(screen);
        assertEquals(SysRemindPreviewActivity.class.getName(), preview.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(SysRemindPreviewActivity.class, preview).setup().get();
        assertEquals("欢迎来到社区，阿橙", ((TextView) shown.findViewById(R.id.tv_content)).getText().toString());
    }

    /** A row's day is its time's day, even half a minute before midnight (2026-12-01 23:59:30 UTC). */
    @Test
    public void aTimeJustBeforeMidnightKeepsItsDay() {
        int seconds = 1796169570;
        // Both sides format the same instant in the default locale and time zone, so the check
        // holds in whatever zone the test runs.
        assertEquals(new SimpleDateFormat("MM/dd", Locale.getDefault()).format(seconds * 1000L),
                ShortDateFormatter.formatMonthDayFromSeconds(seconds));
    }
}
