/*
 * Builds a message tab with real content, then checks what it shows. A second account replies to a
 * seeded post, which the tab counts as one comment reminder for the account logged in next, and a
 * chat message from that account is published to it. The test opens main tab 3, reads the fragment
 * tagged page2, and checks the reminder counts, the conversation row's text and the unread dot on
 * the inner tab. Clearing the conversation's unread status hides the dot, and opening
 * RemindActivity from the comment entry hides the comment count. texts flattens the view tree so
 * the conversation row can be matched as one string.
 */
package com.vellatra.sq.fragments;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.Shequ;
import com.vellatra.sq.activities.MainActivity;
import com.vellatra.sq.activities.RemindActivity;
import com.vellatra.sq.activities.user.ServerScreenTest;
import com.vellatra.sq.data.models.UserProfile;
import com.vellatra.sq.data.repository.ContentRepository;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The message tab: reminder counts, the conversations with their peers' names, the unread dot. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest extends ServerScreenTest {
    /**
     * Joins the text of every TextView under view, depth first, each followed by a newline, so a
     * row's name and last message come out as "name\nmessage" in order.
     */
    static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void theTabShowsUnreadRemindersAndConversationsWithThePeersNames() {
        String peer = Screens.logIn(server, "13800000002").getUuid();
        // The post's uuid comes from UUID.nameUUIDFromBytes on "post1", so the same input always
        // gives the same uuid.
        Screens.await(ContentRepository.createReplyWithMedia(0, "真好看",
                UUID.nameUUIDFromBytes("post1".getBytes(UTF_8)).toString(), null));
        // Logging out first lets the next login switch to the account that receives the reminder
        // and the message.
        Screens.logOut();
        UserProfile me = Screens.logIn(server, "13800000001");
        Shequ.getInstance().onCreate(); // the app starts with the session saved
        RongIMClient.publish(peer, me.getUuid(), "周末一起拍照吗");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Main tab 3 holds the fragment tagged page2.
        Screens.tap(((TabLayout) main.findViewById(R.id.tab_layout_main)).getTabAt(3).view);
        View tab = main.getSupportFragmentManager().findFragmentByTag("page2").getView();
        TextView comments = tab.findViewById(R.id.tv_remind_comment_count);
        Screens.waitUntil(() -> comments.getVisibility() == View.VISIBLE);
        assertEquals("1", comments.getText().toString());
        // One system reminder, and no at reminders, so the at count stays hidden.
        assertEquals("1", ((TextView) tab.findViewById(R.id.tv_remind_system_count)).getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.tv_remind_at_count).getVisibility());
        TabLayout tabs = tab.findViewById(R.id.tab_layout);
        // The unread dot sits on the custom view of inner tab 1, the conversations page.
        View dot = tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_unread_count);
        assertEquals(View.VISIBLE, dot.getVisibility());

        ViewPager pager = tab.findViewById(R.id.view_pager_message);
        pager.setCurrentItem(1);
        // The peer's name with the unread count in parentheses, then the last message, joined as
        // texts joins them.
        Screens.waitUntil(() -> texts(pager).contains("小绿 (1)\n周末一起拍照吗"));
        // Clearing unread status for the private conversation hides the dot without opening the
        // chat.
        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, peer);
        Screens.waitUntil(() -> dot.getVisibility() == View.GONE);

        pager.setCurrentItem(0);
        Screens.tap(tab.findViewById(R.id.layout_remind_comment));
        Intent reminders = Screens.next(main);
        assertEquals(RemindActivity.class.getName(), reminders.getComponent().getClassName());
        // Setting up RemindActivity from the launched intent marks the comment reminders read, and
        // the tab then hides their count.
        Robolectric.buildActivity(RemindActivity.class, reminders).setup();
        Screens.waitUntil(() -> comments.getVisibility() == View.GONE);
    }
}
