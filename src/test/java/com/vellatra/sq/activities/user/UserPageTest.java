/*
 * Robolectric tests of UserActivity through its three start methods: by id, by uuid and by
 * profile. For another user it checks the header, the tabs and their content, and follow toggling
 * mirrored in the fans count, the server and the session. It also checks the intents for a letter,
 * the fans list and the avatar. Logged out, follow and letter lead to LoginActivity; on the own
 * page editing replaces following.
 */
package com.vellatra.sq.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.activities.LoginActivity;
import com.vellatra.sq.activities.preview.AvatarActivity;
import com.vellatra.sq.data.models.UserProfile;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.others.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user's page (UserActivity) as its three starts open it. */
@RunWith(RobolectricTestRunner.class)
public class UserPageTest extends ServerScreenTest {
    @Test
    public void anotherUsersPageShowsHeaderAndTabsFollowsLettersAndOpensLists() throws Exception {
        Screens.logIn(server, "13800000001");
        UserActivity page = open(UserActivity.class, c -> UserActivity.startWithUserId(c, 2));
        // Header fields fill only after the profile arrives, so the test waits for the name first.
        Screens.waitUntil(() -> text(page, R.id.tv_username).equals("小绿"));
        assertEquals("喜欢拍照", text(page, R.id.tv_signature));
        assertEquals("2", text(page, R.id.tv_follow_count));
        assertEquals("3", text(page, R.id.tv_huo_zang_count));
        // The edit button is hidden on another user's page.
        assertEquals(View.GONE, page.findViewById(R.id.tv_edit_profile).getVisibility());
        // The three tabs are posts, comments and topics.
        assertEquals(3, ((TabLayout) page.findViewById(R.id.tab_layout)).getTabCount());
        View content = page.findViewById(R.id.viewpager);
        // the newest of the user's posts, the user's comments, and on its tab the user's topics
        Screens.waitUntil(() -> shows(content, "傍晚的街道") && shows(content, "看起来好好吃"));
        ((TabLayout) page.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // The topics tab loads its content only after it is selected.
        Screens.waitUntil(() -> shows(content, "美食"));

        // following back and forth: the button, the fans count, the server and the own follow count
        assertEquals("已关注", text(page, R.id.tv_follow_user));
        Screens.tap(page.findViewById(R.id.tv_follow_user));
        // Here the unfollowed label is "+关注" without a space, unlike on UserKtActivity.
        Screens.waitUntil(() -> text(page, R.id.tv_follow_user).equals("+关注"));
        // The seeded fans count of 1 drops to 0.
        assertEquals("0", text(page, R.id.tv_fans_count));
        assertEquals(0, Screens.await(ContentRepository.getUserProfile(2, null)).getIsFollow());
        // The session's own follow count goes from 1 to 0 as well.
        assertEquals(0, UserSession.getInstance().getProfile().getFollowCount());
        Screens.tap(page.findViewById(R.id.tv_follow_user));
        // Following again brings the fans count back to 1, and the server agrees.
        Screens.waitUntil(() -> text(page, R.id.tv_fans_count).equals("1"));
        assertEquals(1, Screens.await(ContentRepository.getUserProfile(2, null)).getFansCount());

        UserProfile shown = Screens.await(ContentRepository.getUserProfile(2, null));
        Screens.tap(page.findViewById(R.id.tv_send_letter));
        Intent letter = Screens.next(page);
        // The letter is a rong-scheme URI rather than an explicit activity. Its targetId query is
        // the user's uuid.
        assertEquals("rong", letter.getData().getScheme());
        assertEquals(shown.getUuid(), letter.getData().getQueryParameter("targetId"));
        Screens.tap(page.findViewById(R.id.tv_fans_count));
        Intent fans = Screens.next(page);
        assertEquals(RelationshipActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals(2, fans.getIntExtra("extra_user_id", 0));
        // getBooleanExtra defaults to true here, so reading false proves the extra was set and the
        // fans list was opened. The key is spelled extrs_is_follow_list, as the screen uses it.
        assertEquals(false, fans.getBooleanExtra("extrs_is_follow_list", true));
        Screens.tap(page.findViewById(R.id.iv_avatar));
        Intent avatar = Screens.next(page);
        assertEquals(AvatarActivity.class.getName(), avatar.getComponent().getClassName());
        // The avatar screen gets the same avatar URL that the server reports for the user.
        assertEquals(shown.getAvatar(), avatar.getStringExtra("extra_avatar_url"));
    }

    @Test
    public void loggedOutFollowAndLetterAskForLoginAndTheOwnPageOffersEditing() throws Exception {
        // This runs with no session, so the profile of user 3 is fetched logged out.
        UserProfile blue = Screens.await(ContentRepository.getUserProfile(3, null));
        UserActivity page = open(UserActivity.class, c -> UserActivity.startWithUuid(c, blue.getUuid()));
        Screens.waitUntil(() -> text(page, R.id.tv_username).equals("蓝莓"));
        // An empty signature shows this default text.
        assertEquals("这家伙很懒，什么都没有写~", text(page, R.id.tv_signature));
        for (int id : new int[]{R.id.tv_follow_user, R.id.tv_send_letter}) {
            Screens.tap(page.findViewById(id));
            // Both taps have to start LoginActivity instead of following or messaging.
            assertEquals(LoginActivity.class.getName(), Screens.next(page).getComponent().getClassName());
        }

        UserProfile me = Screens.logIn(server, "13800000001");
        UserActivity own = open(UserActivity.class, c -> UserActivity.startWithProfile(c, me));
        // The name is checked without waiting, so it comes from the profile handed to
        // startWithProfile.
        assertEquals("阿橙", text(own, R.id.tv_username));
        assertEquals(View.GONE, own.findViewById(R.id.tv_follow_user).getVisibility());
        Screens.tap(own.findViewById(R.id.tv_edit_profile));
        assertEquals(EditProfileActivity.class.getName(), Screens.next(own).getComponent().getClassName());
        // The topics tab is labelled 话题 on the own page too.
        assertTrue(shows(own.findViewById(R.id.tab_layout), "话题"));
    }
}
