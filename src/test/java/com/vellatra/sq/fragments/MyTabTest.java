/*
 * Checks the main screen's my tab, the fragment tagged page3 shown after selecting main tab 4,
 * with and without a session. The logged-out test taps each entry and expects most of them to open
 * LoginActivity, while feedback, history, settings and share work without one. The logged-in test
 * reproduces a login by storing a token and posting LoginSuccessEvent, then checks the loaded
 * profile, each entry's screen and extras, a name change made through UserSession, and the reset
 * after logout. openTheTab runs before each test, so tab always holds that test's fragment view.
 */
package com.vellatra.sq.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.activities.FeedbackActivity;
import com.vellatra.sq.activities.LoginActivity;
import com.vellatra.sq.activities.MainActivity;
import com.vellatra.sq.activities.RemindActivity;
import com.vellatra.sq.activities.SettingsActivity;
import com.vellatra.sq.activities.preview.WebTaskActivity;
import com.vellatra.sq.activities.user.CollectionPostListActivity;
import com.vellatra.sq.activities.user.EditProfileActivity;
import com.vellatra.sq.activities.user.HistoryActivity;
import com.vellatra.sq.activities.user.RelationshipActivity;
import com.vellatra.sq.activities.user.UserActivity;
import com.vellatra.sq.activities.user.UserCommentsActivity;
import com.vellatra.sq.activities.user.UserPostListActivity;
import com.vellatra.sq.activities.user.ServerScreenTest;
import com.vellatra.sq.data.models.UserProfile;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.events.LoginSuccessEvent;
import com.vellatra.sq.others.UserSession;
import com.vellatra.sq.thirdparty.ShareBottomDialog;
import com.vellatra.sq.util.RxBus;
import com.vellatra.sq.widgets.CheckInDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The my tab of the main screen: what it shows with and without a session, and where each entry leads. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest extends ServerScreenTest {
    private MainActivity main;
    /** The tab's own views: the home feed's cards, also in the screen, have a tv_username too. */
    private View tab;

    @Before
    public void openTheTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_layout_main)).getTabAt(4).select();
        tab = main.getSupportFragmentManager().findFragmentByTag("page3").getView();
    }

    /**
     * Reads the text of a TextView inside the tab only, so ids shared with the feed's cards
     * resolve to the tab's views.
     */
    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    /**
     * Taps the view and returns the intent the main activity started next, so each call takes up
     * one started intent.
     */
    private Intent open(int id) {
        Screens.tap(tab.findViewById(id));
        return Screens.next(main);
    }

    /**
     * Resolves the started intent's class name to a Class so assertions compare classes; an
     * unknown name throws ClassNotFoundException.
     */
    private Class<?> opened(int id) throws Exception {
        return Class.forName(open(id).getComponent().getClassName());
    }

    @Test
    public void loggedOutEntriesAskForLoginButTheFreeOnes() throws Exception {
        assertEquals("未登录", text(R.id.tv_username));
        // Every entry here needs an account, so each opens the login screen instead of its own.
        for (int id : new int[]{R.id.layout_edit_profile, R.id.layout_fans, R.id.layout_follows, R.id.layout_zang,
                R.id.layout_my_comment, R.id.layout_my_favorite, R.id.layout_my_like, R.id.layout_my_post,
                R.id.iv_background, R.id.layout_d, R.id.layout_mission, R.id.btn_check_in}) {
            assertEquals(LoginActivity.class, opened(id));
        }
        assertEquals(FeedbackActivity.class, opened(R.id.layout_my_feedback));
        assertEquals(HistoryActivity.class, opened(R.id.layout_my_hostory));
        assertEquals(SettingsActivity.class, opened(R.id.iv_settings));
        // Share opens a dialog rather than a screen.
        Screens.tap(tab.findViewById(R.id.layout_my_share));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareBottomDialog);
    }

    @Test
    public void loginLoadsTheProfileEachEntryOpensItsScreenAndLogoutResets() throws Exception {
        // as LoginActivity ends a login: the token kept, then LoginSuccessEvent
        Screens.await(ContentRepository.sendVerifyCode("13800000001"));
        // The code read from the server's SMS inbox registers the number, and the returned token
        // goes into the session.
        UserSession.getInstance().setToken(Screens.await(ContentRepository.register("13800000001", server.smsInbox("13800000001"))));
        RxBus.post(new LoginSuccessEvent());
        // The profile loads asynchronously after the event, so the test waits on the name before
        // reading the other fields.
        Screens.waitUntil(() -> text(R.id.tv_username).equals("阿橙"));
        assertEquals("今天也要开心", text(R.id.tv_signature));
        assertEquals("1", text(R.id.tv_follow_count));
        assertEquals("1", text(R.id.tv_fans_count));
        assertEquals("2", text(R.id.tv_huo_zang_count));
        // Kept so that the ids and uuids put into the entries' intents can be compared with it.
        UserProfile me = UserSession.getInstance().getProfile();

        assertEquals(EditProfileActivity.class, opened(R.id.layout_edit_profile));
        Intent fans = open(R.id.layout_fans);
        assertEquals(RelationshipActivity.class.getName(), fans.getComponent().getClassName());
        // Fans and follows open the same screen, told apart by the boolean extra
        // extrs_is_follow_list (false for fans, true for follows), with the user id as an int
        // extra.
        assertEquals(me.getId(), fans.getIntExtra("extra_user_id", 0));
        assertFalse(fans.getBooleanExtra("extrs_is_follow_list", true));
        assertTrue(open(R.id.layout_follows).getBooleanExtra("extrs_is_follow_list", false));
        Intent liked = open(R.id.layout_zang);
        assertEquals(RemindActivity.class.getName(), liked.getComponent().getClassName());
        assertEquals("operate", liked.getStringExtra("extra_remind_type"));
        // Comments, favourites and posts all carry the user's uuid.
        for (int id : new int[]{R.id.layout_my_comment, R.id.layout_my_favorite, R.id.layout_my_post}) {
            assertEquals(me.getUuid(), open(id).getStringExtra("extra_user_uuid"));
        }
        assertEquals(UserCommentsActivity.class, opened(R.id.layout_my_comment));
        assertEquals(CollectionPostListActivity.class, opened(R.id.layout_my_favorite));
        Intent myLikes = open(R.id.layout_my_like);
        assertEquals(UserPostListActivity.class.getName(), myLikes.getComponent().getClassName());
        // My likes opens the user post list with no uuid extra.
        assertEquals(null, myLikes.getStringExtra("extra_user_uuid"));
        Intent own = open(R.id.iv_background);
        assertEquals(UserActivity.class.getName(), own.getComponent().getClassName());
        // The background opens the user's own page with the whole profile passed as a parcelable.
        assertEquals(me.getUuid(), ((UserProfile) own.getParcelableExtra("extra_profile")).getUuid());
        assertEquals(WebTaskActivity.class, opened(R.id.layout_d));
        // Mission opens its page through the extra_url string extra.
        assertEquals("http://app.example/mission.html", open(R.id.layout_mission).getStringExtra("extra_url"));
        Screens.tap(tab.findViewById(R.id.btn_check_in));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CheckInDialog);

        // as the edit screens save a change: into the session, which posts ProfileUpdatedEvent
        me.setUsername("橙子");
        UserSession.getInstance().setProfile(me);
        Screens.waitUntil(() -> text(R.id.tv_username).equals("橙子"));
        // Logout puts the name and the counts back and makes the entries ask for login again.
        UserSession.getInstance().logout();
        Screens.waitUntil(() -> text(R.id.tv_username).equals("未登录"));
        assertEquals("0", text(R.id.tv_fans_count));
        assertEquals(LoginActivity.class, opened(R.id.layout_my_post));
    }
}
