/*
 * Exercises the post detail screen against the test server. The post row sits at position 0, the
 * comment header with its order toggle at 1, and comments from 2 on. Static helpers read posts and
 * comments straight from the repositories to compare with what rows show, find rows by scrolling
 * until they bind, and drive the share sheet and the picture picker; row, post and pickPicture are
 * also used by the replies test. Each test logs in or stays logged out through the inherited
 * server, opens the screen, taps views, and then checks both the views and the server's stored
 * state.
 */
package com.vellatra.sq.activities.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.Shequ;
import com.vellatra.sq.activities.CommentsActivity;
import com.vellatra.sq.activities.JubaoActivity;
import com.vellatra.sq.activities.LoginActivity;
import com.vellatra.sq.activities.PostDetailActivity;
import com.vellatra.sq.activities.TopicDetailActivity;
import com.vellatra.sq.activities.preview.MatisseActivity;
import com.vellatra.sq.activities.user.ServerScreenTest;
import com.vellatra.sq.data.models.Post;
import com.vellatra.sq.data.models.ReplyContent;
import com.vellatra.sq.data.models.Tag;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.data.repository.PostRepository;
import com.vellatra.sq.data.repository.RemoteRepository;
import com.vellatra.sq.events.PostUpVoteEvent;
import com.vellatra.sq.events.PostDownVoteEvent;
import com.vellatra.sq.events.ShareCompleteEvent;
import com.vellatra.sq.fragments.Feeds;
import com.vellatra.sq.util.RxBus;
import com.vellatra.sq.util.SharedPrefsHelper;

import io.reactivex.observers.TestObserver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Post detail: the post and its comments, the comment bar, comment votes, and what the post row and menus do. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest extends ServerScreenTest {
    static Post post(int id) {
        // Searches the first page of posts, with both filters null, for the id; a post not on that
        // page fails the test with an AssertionError instead of returning null.
        for (Post p : Screens.await(ContentRepository.getUserPosts(null, null, 1))) if (p.getId() == id) return p;
        throw new AssertionError("no post " + id);
    }

    /** The list row at the position once it shows (scrolled to, as the user does), footer excluded. */
    static View row(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // A one-slot array lets the lambda hand the holder out, since a lambda may only capture
        // effectively final locals.
        RecyclerView.ViewHolder[] found = new RecyclerView.ViewHolder[1];
        Screens.waitUntil(() -> {
            // Scrolling on every round makes the list bind an off-screen row; waitUntil keeps
            // repeating until a holder is found.
            list.scrollToPosition(position);
            found[0] = list.findViewHolderForAdapterPosition(position);
            // A holder with a negative view type is taken as the footer and rejected, so the loop
            // goes on until a real row is bound there.
            return found[0] != null && found[0].getItemViewType() >= 0;
        });
        return found[0].itemView;
    }

    static ReplyContent serverComment(Post post, int id) {
        // Only the first page of the post's comments in postDate order is searched, so a comment
        // beyond it is reported as missing.
        for (ReplyContent r : Screens.await(ContentRepository.getPostReplies(post.getUuid(), "postDate", 1)).getList()) {
            if (r.getId() == id) return r;
        }
        throw new AssertionError("no comment " + id);
    }

    private static String clip() {
        ClipboardManager clipboard = (ClipboardManager) Shequ.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads only the first item of the primary clip as text, which is where the copy actions
        // under test put it.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Taps an entry of the share sheet now showing: its share row or its menu row. */
    private static void share(boolean menu, int position) {
        // The latest dialog shown is taken to be the share sheet the previous tap opened.
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView items = sheet.findViewById(menu ? R.id.recycler_view_other : R.id.recycler_view);
        // The sheet's list is measured at a fixed 1000 px width and laid out by hand so it binds
        // its holders; findViewHolderForAdapterPosition then has a row to return.
        items.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        items.layout(0, 0, 1000, items.getMeasuredHeight());
        Screens.tap(items.findViewHolderForAdapterPosition(position).itemView);
    }

    /** The comment bar's picture button: storage permission asked first, then the app's picker, which answers one picture. */
    static void pickPicture(Activity screen) throws Exception {
        View addImage = screen.findViewById(R.id.iv_add_image);
        // The first tap only asks for storage permission, with request code 123; the picker opens
        // only after the grant and a second tap.
        Screens.tap(addImage);
        assertEquals(123, shadowOf(screen).getLastRequestedPermission().requestCode);
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Screens.tap(addImage);
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), picker.intent.getComponent().getClassName());
        // A real 40 by 30 PNG is written to the cache dir, so the stored comment can later report
        // the picture's width as 40.
        File file = new File(screen.getCacheDir(), "pic.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        // The answer has the picker's shape: the chosen file Uri under extra_result_selection and
        // an empty state_selection list.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra("extra_result_selection", new ArrayList<>(Collections.singletonList(Uri.fromFile(file))))
                .putParcelableArrayListExtra("state_selection", new ArrayList<>()));
    }

    @Test
    public void detailShowsThePostAndItsCommentsSavesHistoryAndReportsTheWatch() throws Exception {
        Screens.logIn(server, "13800000002");
        PostDetailActivity detail = open(PostDetailActivity.class, c -> PostDetailActivity.start(c, post(1)));
        View head = row(detail, 0);
        assertEquals("阿橙", Feeds.text(head, R.id.tv_username));
        assertEquals("第一次做的蛋糕", Feeds.text(head, R.id.tv_content));
        assertEquals("美食", Feeds.text(head, R.id.tv_tag));
        assertEquals("2", Feeds.text(head, R.id.tv_like_up));
        assertEquals("已关注", Feeds.text(head, R.id.tv_follow_user));
        // The post row's own image list holds one item.
        assertEquals(1, ((RecyclerView) head.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // Position 2 is the first comment; its first reply shows inline as "name：text" in
        // tv_reply1.
        View comment = row(detail, 2);
        assertEquals("看起来好好吃", Feeds.text(comment, R.id.tv_comment_content));
        assertEquals("蓝莓：同感", Feeds.text(comment, R.id.tv_reply1));

        // After the screen opens, the first page PostRepository loads starts with post 1, and the
        // current user's getDbi then reads 1.
        assertEquals(1, Screens.await(PostRepository.getInstance().loadPostPage(1).take(1)).get(0).getId());
        assertEquals(1, Screens.await(ContentRepository.getCurrentUser()).getAttributes().getDbi());

        // a push for a post opens it through the route, with the post as JSON
        Screens.routes();
        // The post goes through the route as its Gson JSON under extra_post_string; the screen
        // built from the started intent must read it back and show post 5's text.
        ARouter.getInstance().build("/activity/postdetail")
                .withString("extra_post_string", SharedPrefsHelper.getInstance().getGson().toJson(post(5)))
                .navigation(detail);
        Activity pushed = Robolectric.buildActivity(PostDetailActivity.class, Screens.next(detail)).setup().get();
        assertEquals("周末愉快", Feeds.text(row(pushed, 0), R.id.tv_content));
    }

    @Test
    public void scrollToCommentJumpsToPagedCommentsWhoseOrderToggleKeepsRowsOpeningWhatTheyShow() {
        Screens.logIn(server, "13800000003");
        Post post = post(5);
        List<Integer> ids = new ArrayList<>();
        // Eleven new comments on post 5, made in order, so ids.get(0) is 评论1 and ids.get(10) is
        // 评论11.
        for (int i = 1; i <= 11; i++) {
            ids.add(Screens.await(ContentRepository.createReplyWithMedia(0, "评论" + i, post.getUuid(), null)).getId());
        }
        // Only the first new comment is upvoted, so the two orders differ at the top: before the
        // toggle row 2 is 评论1 and row 3 评论11; after it row 2 is 评论11.
        Screens.await(RemoteRepository.upComment(ids.get(0)));
        // A bare activity serves as the caller, so the intent the start method sends can be popped
        // and used to build the detail screen.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PostDetailActivity.startScrollToComment(caller, post);
        // Stopping after create lets the insert observer be registered before the rest of the
        // lifecycle runs, so the inserts that follow are all recorded.
        ActivityController<PostDetailActivity> screen = Robolectric.buildActivity(PostDetailActivity.class, Screens.next(caller)).create();
        PostDetailActivity detail = screen.get();
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        List<Integer> inserts = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserts.add(start);
            }
        });
        screen.start().postCreate(null).resume().visible();
        // The screen scrolls itself so that position 1, the header above the comments, is the
        // first visible row.
        Screens.waitUntil(() -> ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 1);
        assertEquals("评论1", Feeds.text(row(detail, 2), R.id.tv_comment_content));
        assertEquals("评论11", Feeds.text(row(detail, 3), R.id.tv_comment_content));
        // Row 12 is the eleventh comment. With inserts at 2 and then 12, the first page filled
        // rows 2 to 11, which is ten comments, and the second page began right after it.
        assertEquals("评论2", Feeds.text(row(detail, 12), R.id.tv_comment_content));
        assertEquals(Arrays.asList(2, 12), inserts); // each page goes in after the rows before it

        TextView order = row(detail, 1).findViewById(R.id.tv_order_by);
        Screens.tap(order);
        // After the tap the toggle reads 最热, and the list reloads in the other order.
        assertEquals("最热", order.getText().toString());
        Screens.waitUntil(() -> Feeds.text(row(detail, 2), R.id.tv_comment_content).equals("评论11"));
        // A tap on the row opens what that row shows now; the reply screen gets 评论11, the comment
        // at ids index 10.
        Screens.tap(row(detail, 2));
        assertEquals((int) ids.get(10), ((ReplyContent) Screens.next(detail).getParcelableExtra("extra_reply")).getId());
    }

    @Test
    public void commentBarSendsTextWithAPictureAndRefusesEmptyTextOrALoggedOutUser() throws Exception {
        Post post = post(5);
        PostDetailActivity detail = open(PostDetailActivity.class, c -> PostDetailActivity.start(c, post));
        EditText input = detail.findViewById(R.id.et_content);
        View send = detail.findViewById(R.id.btn_send);
        input.setText("真好看");
        // With no user logged in, send opens the login screen instead of sending.
        Screens.tap(send);
        assertEquals(LoginActivity.class.getName(), Screens.next(detail).getComponent().getClassName());

        Screens.logIn(server, "13800000002");
        // Text made only of spaces counts as empty and is refused with a toast.
        input.setText("  ");
        Screens.tap(send);
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        pickPicture(detail);
        // The picked picture shows as one item in the comment bar's own list before sending.
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.comment_view).findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        input.setText("真好看");
        Screens.tap(send);
        // The input is cleared once the send succeeds, so the wait is keyed on that.
        Screens.waitUntil(() -> input.getText().length() == 0);
        // The new comment shows at position 2, first under the header, with its one picture.
        View sent = row(detail, 2);
        assertEquals("真好看", Feeds.text(sent, R.id.tv_comment_content));
        assertEquals(1, ((RecyclerView) sent.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // The server's newest comment in postDate order is the one just sent, and its child's
        // width of 40 is the PNG written by pickPicture.
        ReplyContent stored = Screens.await(ContentRepository.getPostReplies(post.getUuid(), "postDate", 1)).getList().get(0);
        assertEquals("真好看", stored.getContent());
        assertEquals(40, stored.getChildren().get(0).getWidth());
    }

    @Test
    public void commentUpAndDownReachUpCommentAndDownCommentInDetailAndReplies() {
        Screens.logIn(server, "13800000002");
        Post post = post(1);
        PostDetailActivity detail = open(PostDetailActivity.class, c -> PostDetailActivity.start(c, post));
        View comment = row(detail, 2);
        View up = comment.findViewById(R.id.tv_comment_like_up), down = comment.findViewById(R.id.tv_comment_like_down);
        // Comment 1 starts with 2 ups. Up shows 3 and sets isUP on the server; down then sets
        // isDown and leaves the stored up count at 2 again.
        Screens.tap(up);
        Screens.waitUntil(() -> Feeds.text(comment, R.id.tv_comment_like_up).equals("3"));
        assertEquals(1, serverComment(post, 1).getIsUP());
        Screens.tap(down);
        // Waiting until the down button is enabled is how the test waits for that vote to finish.
        Screens.waitUntil(down::isEnabled);
        ReplyContent stored = serverComment(post, 1);
        assertEquals(1, stored.getIsDown());
        assertEquals(2, stored.getUpCount());

        // the same on a reply in the comments screen
        Screens.tap(comment);
        Activity replies = Robolectric.buildActivity(CommentsActivity.class, Screens.next(detail)).setup().get();
        // In the comments screen row 0 is the comment itself, so row 1 is its first reply.
        View reply = row(replies, 1);
        Screens.tap(reply.findViewById(R.id.tv_comment_like_up));
        // The reply starts at 0 ups. Up shows 1; down then sets isDown and leaves its stored up
        // count at 0.
        Screens.waitUntil(() -> Feeds.text(reply, R.id.tv_comment_like_up).equals("1"));
        assertEquals(1, Screens.await(ContentRepository.getReplyPage(1, 1)).get(0).getIsUP());
        View replyDown = reply.findViewById(R.id.tv_comment_like_down);
        Screens.tap(replyDown);
        Screens.waitUntil(replyDown::isEnabled);
        stored = Screens.await(ContentRepository.getReplyPage(1, 1)).get(0);
        assertEquals(1, stored.getIsDown());
        assertEquals(0, stored.getUpCount());
    }

    @Test
    public void postRowAndMenusFollowVoteShareOpenTheTagCopyCollectAndReport() {
        Screens.logIn(server, "13800000002");
        Post post = post(1);
        PostDetailActivity detail = open(PostDetailActivity.class, c -> PostDetailActivity.start(c, post));
        // The observers subscribe before any tap, so every bus event the taps post is counted.
        TestObserver<PostUpVoteEvent> ups = RxBus.toObservable(PostUpVoteEvent.class).test();
        TestObserver<PostDownVoteEvent> downs = RxBus.toObservable(PostDownVoteEvent.class).test();
        TestObserver<ShareCompleteEvent> shared = RxBus.toObservable(ShareCompleteEvent.class).test();
        View head = row(detail, 0);
        Screens.tap(head.findViewById(R.id.tv_follow_user));
        // Post 1's author starts followed; the tap shows +关注, and user 1's profile then reports
        // isFollow 0.
        Screens.waitUntil(() -> Feeds.text(head, R.id.tv_follow_user).equals("+关注"));
        assertEquals(0, Screens.await(ContentRepository.getUserProfile(1, null)).getIsFollow());
        // The post shows 2 ups before this tap; the tap posts one PostUpVoteEvent, and the count
        // shown becomes 1.
        Screens.tap(head.findViewById(R.id.tv_like_up));
        Screens.waitUntil(() -> ups.valueCount() == 1);
        assertEquals("1", Feeds.text(head, R.id.tv_like_up));
        Screens.tap(head.findViewById(R.id.tv_like_down));
        Screens.waitUntil(() -> downs.valueCount() == 1);
        // After the down tap, the server's copy of post 1 has isDown 1.
        assertEquals(1, post(1).getIsDown());

        Screens.tap(head.findViewById(R.id.tv_tag));
        Intent topic = Screens.next(detail);
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("美食", ((Tag) topic.getParcelableExtra("extra_tag")).getName());
        Screens.tap(head.findViewById(R.id.tv_share));
        // Entry 1 of the share row is tapped, once for the post and once for a comment; each share
        // posts one ShareCompleteEvent, two in all.
        share(false, 1);
        Screens.tap(row(detail, 2).findViewById(R.id.tv_comment_share));
        share(false, 1);
        Screens.waitUntil(() -> shared.valueCount() == 2);

        // A long press on the comment opens a list dialog whose item 0 copies the comment's text.
        row(detail, 2).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("看起来好好吃", clip());
        View more = detail.findViewById(R.id.iv_more_toolbar);
        Screens.tap(more);
        // In the toolbar menu, entry 0 copies the post's text, 2 collects it and 1 opens the list
        // of report reasons.
        share(true, 0);
        assertEquals("第一次做的蛋糕", clip());
        Screens.tap(more);
        share(true, 2);
        Screens.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        Screens.tap(more);
        share(true, 1);
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        // Reason 1 reports right away with a toast; reason 4 instead opens the report screen with
        // extra_post_id 1.
        shadowOf(reasons).clickOnItem(1);
        Screens.waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        Screens.tap(more);
        share(true, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        Intent report = Screens.next(detail);
        assertEquals(JubaoActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(1, report.getIntExtra("extra_post_id", 0));
    }
}
