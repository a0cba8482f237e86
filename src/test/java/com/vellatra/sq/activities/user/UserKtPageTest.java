/*
 * Robolectric tests of UserKtActivity opened by user id, against the server inherited from
 * ServerScreenTest. For user 2 it checks the header, the badges, unfollowing, the letter intent to
 * ChatActivity, and blocking from the more dialog, with the server confirming follow and shield
 * state. On the own page the cover is picked and cropped through pickAndCrop, and the new cover
 * URL has to reach both the server and UserSession.
 */
package com.vellatra.sq.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.Shequ;
import com.vellatra.sq.data.models.UserProfile;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.data.repository.RemoteRepository;
import com.vellatra.sq.im.ChatActivity;
import com.vellatra.sq.others.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** UserKtActivity, another version's user page: declared, started by its own start methods. */
@RunWith(RobolectricTestRunner.class)
public class UserKtPageTest extends ServerScreenTest {
    @Test
    public void anotherUsersPageShowsBadgesFollowsOpensALetterAndBlocks() throws Exception {
        // The first seeded account already follows user 2, so the follow button starts as 已关注.
        Screens.logIn(server, "13800000001");
        UserKtActivity page = open(UserKtActivity.class, c -> UserKtActivity.Launcher.startByUserId(c, 2));
        Screens.waitUntil(() -> text(page, R.id.tv_username).equals("小绿"));
        assertEquals("3", text(page, R.id.tv_get_like_count));
        RecyclerView badges = page.findViewById(R.id.recycler_view);
        // The badge list waits until it is visible, and then it has to hold two items.
        Screens.waitUntil(() -> badges.getVisibility() == View.VISIBLE);
        assertEquals(2, badges.getAdapter().getItemCount());

        assertEquals("已关注", text(page, R.id.tv_follow_user));
        // Tapping the 已关注 button unfollows. Here the label goes back to "+ 关注" with a space, and
        // the server then reports isFollow 0.
        Screens.tap(page.findViewById(R.id.tv_follow_user));
        Screens.waitUntil(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("+ 关注", text(page, R.id.tv_follow_user));
        assertEquals(0, Screens.await(ContentRepository.getUserProfile(2, null)).getIsFollow());

        Screens.tap(page.findViewById(R.id.tv_send_letter));
        Intent letter = Screens.next(page);
        assertEquals(ChatActivity.class.getName(), letter.getComponent().getClassName());
        // The chat screen gets the user's name as the extra_from_username string.
        assertEquals("小绿", letter.getStringExtra("extra_from_username"));

        Screens.tap(page.findViewById(R.id.iv_more_toolbar));
        Dialog more = ShadowDialog.getLatestDialog();
        RecyclerView others = more.findViewById(R.id.recycler_view_other);
        // The other-actions list of the more dialog fills asynchronously, and its single row is
        // the block action.
        Screens.waitUntil(() -> others.getChildCount() == 1);
        Screens.tap(others.getChildAt(0));
        Screens.waitUntil(() -> "屏蔽成功".equals(ShadowToast.getTextOfLatestToast()));
        // The first entry of the current user's shield list, page 1, has to be 小绿.
        assertEquals("小绿", Screens.await(RemoteRepository.getShieldUsers(1)).get(0).getShield_user().getUsername());
    }

    @Test
    public void theOwnPageChangesItsCoverThroughPickerAndCrop() throws Exception {
        UserProfile me = Screens.logIn(server, "13800000001");
        // The storage read permission is granted on the application so the picker can be reached
        // from the cover tap.
        shadowOf(Shequ.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        UserKtActivity page = open(UserKtActivity.class, c -> UserKtActivity.Launcher.startByUserId(c, me.getId()));
        // On the own page the follow button reads 自己 instead of offering a follow.
        assertEquals("自己", text(page, R.id.tv_follow_user));
        Screens.tap(page.findViewById(R.id.iv_background));
        // 0:0 keeps the picture's own shape
        assertEquals(30, pickAndCrop(page, 30, 20).getIntExtra("com.yalantis.ucrop.ImageWidth", 0));
        Screens.waitUntil(() -> "更换背景成功".equals(ShadowToast.getTextOfLatestToast()));
        String cover = Screens.await(ContentRepository.getCurrentUser()).getUser_cover();
        // The cover URL has to point at the local test server, which shows the picture was
        // uploaded there. The URL is passed as the message so a failure prints it.
        assertTrue(cover, cover.startsWith("http://127.0.0.1:"));
        // The session's cached profile has to carry the same cover as the server.
        assertEquals(cover, UserSession.getInstance().getProfile().getUser_cover());
    }
}
