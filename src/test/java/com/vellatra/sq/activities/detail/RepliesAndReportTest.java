/*
 * Covers a comment's replies screen and the report screen against the test server. The first test
 * seeds ten replies to a comment from one account, then views as another and checks the order rows
 * take, where new replies go, the answer hint, and the reminder the replied-to account gets. The
 * second test sends the same two texts to four report targets to check the ten-character minimum
 * and the success and error answers. Row, post and pickPicture come from PostDetailTest.
 */
package com.vellatra.sq.activities.detail;

import static com.vellatra.sq.activities.detail.PostDetailTest.row;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.activities.CommentsActivity;
import com.vellatra.sq.activities.JubaoActivity;
import com.vellatra.sq.activities.PostDetailActivity;
import com.vellatra.sq.activities.user.ServerScreenTest;
import com.vellatra.sq.data.models.Post;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.fragments.Feeds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A comment's replies screen, and the report screen. */
@RunWith(RobolectricTestRunner.class)
public class RepliesAndReportTest extends ServerScreenTest {
    @Test
    public void repliesPageInAndTheCommentOrATappedReplyIsAnsweredInItsPlace() throws Exception {
        Screens.logIn(server, "13800000003");
        Post post = PostDetailTest.post(1);
        // Ten replies to comment 1 of post 1 are made from a second account before switching to
        // the viewing account.
        for (int i = 1; i <= 10; i++) {
            Screens.await(ContentRepository.createReplyWithMediaAt(1, "楼" + i, post.getUuid(), null, 1));
        }
        Screens.logOut();
        Screens.logIn(server, "13800000002");
        PostDetailActivity detail = open(PostDetailActivity.class, c -> PostDetailActivity.start(c, post));
        Screens.tap(row(detail, 2));
        Activity replies = Robolectric.buildActivity(CommentsActivity.class, Screens.next(detail)).setup().get();
        // Row 0 is the opened comment and row 1 its earlier reply; the ten seeded replies follow
        // in the order they were made, putting 楼10 at row 1 + 10 = 11.
        assertEquals("看起来好好吃", Feeds.text(row(replies, 0), R.id.tv_comment_content));
        assertEquals("同感", Feeds.text(row(replies, 1), R.id.tv_comment_content));
        assertEquals("楼10", Feeds.text(row(replies, 11), R.id.tv_comment_content));

        EditText input = replies.findViewById(R.id.et_content);
        // With no reply tapped, the hint points the bar at the comment's author.
        assertEquals("回复 小绿：", input.getHint().toString());
        input.setText("谢谢");
        Screens.tap(replies.findViewById(R.id.btn_send));
        Screens.waitUntil(() -> input.getText().length() == 0);
        // a reply to the opened comment goes first under it
        assertEquals("看起来好好吃", Feeds.text(row(replies, 0), R.id.tv_comment_content));
        // A reply to the comment itself goes in at row 1, which pushes the earlier replies down by
        // one.
        assertEquals("谢谢", Feeds.text(row(replies, 1), R.id.tv_comment_content));
        // Row 2 now holds the earlier reply, so a tap on it points the bar at that reply's author.
        Screens.tap(row(replies, 2));
        assertEquals("回复 蓝莓：", input.getHint().toString());
        PostDetailTest.pickPicture(replies);
        input.setText("我也觉得");
        Screens.tap(replies.findViewById(R.id.btn_send));
        Screens.waitUntil(() -> input.getText().length() == 0);
        View sent = row(replies, 2);
        // A reply to a reply is shown with the "回复 name：" prefix and goes in right below that
        // reply, at row 2, with its one picture.
        assertEquals("回复 蓝莓：我也觉得", Feeds.text(sent, R.id.tv_comment_content));
        assertEquals(1, ((RecyclerView) sent.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // The answered reply is now at row 3; a tap on its avatar opens the page of user 3.
        Screens.tap(row(replies, 3).findViewById(R.id.iv_avatar));
        assertEquals(3, Screens.next(replies).getIntExtra("extra_user_id", 0));

        Screens.logOut();
        Screens.logIn(server, "13800000003");
        // Back as the replied-to account, the first comment reminder refers to the comment with id
        // 2.
        assertEquals(2, Screens.await(ContentRepository.getCommentReminds(1)).get(0).getBe_comment().getId());
    }

    @Test
    public void aReportOfAPostCommentOrUserNeedsTenCharacters() {
        Screens.logIn(server, "13800000002");
        // Each row gives the three ids passed to JubaoActivity.start, with only one of them
        // non-zero; answers lines up by index, and comment id 999 gets the server's not-found
        // message.
        int[][] targets = {{1, 0, 0}, {0, 1, 0}, {0, 0, 3}, {0, 999, 0}};
        String[] answers = {"举报成功", "举报成功", "举报成功", "评论不存在"};
        for (int i = 0; i < targets.length; i++) {
            int[] target = targets[i];
            Activity report = open(JubaoActivity.class, c -> JubaoActivity.start(c, target[0], target[1], target[2]));
            EditText input = report.findViewById(R.id.et_content);
            // Nine characters is one short, so a toast asks for at least ten.
            input.setText("九个字九个字九个字");
            Screens.tap(report.findViewById(R.id.btn_send));
            assertEquals("请输入不少于10个字", ShadowToast.getTextOfLatestToast());
            input.setText("十个字十个字十个字十");
            Screens.tap(report.findViewById(R.id.btn_send));
            String answer = answers[i];
            Screens.waitUntil(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
            // On success the input is cleared; on the error answer the ten characters stay in the
            // box.
            assertEquals(answer.equals("举报成功") ? "" : "十个字十个字十个字十", input.getText().toString());
        }
    }
}
