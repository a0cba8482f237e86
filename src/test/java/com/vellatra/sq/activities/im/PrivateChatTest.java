/*
 * Checks the letter path from a user's page into the RongIM conversation screen and out to the
 * receiving account. Two helpers walk a view tree depth-first: find returns the first view of a
 * type, and texts joins the text of all TextViews. This lets the test type, send and read inside
 * the RongIM conversation view without knowing its ids. The peer's account is made first. The test
 * then logs in as the sender, connects RongIM and sends one message, and reconnects as the peer to
 * read the unread count and the latest message.
 */
package com.vellatra.sq.activities.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.activities.user.ServerScreenTest;
import com.vellatra.sq.activities.user.UserActivity;
import com.vellatra.sq.data.models.UserProfile;
import com.vellatra.sq.others.RongIMHelper;
import com.vellatra.sq.others.UserSession;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A letter from a user's page: the RongIM chat screen, and the message in the peer's conversations. */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest extends ServerScreenTest {
    private static <T extends View> T find(View view, Class<T> type) {
        // Pre-order: the view itself is checked before its children, so the outermost, first match
        // wins; null when the tree has none.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static String texts(View view) {
        // A TextView ends the walk at that view; the texts are joined with no separator, so a
        // contains check can match across neighbouring views.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void aLetterOpensTheChatAndReachesThePeer() {
        // a new user's page (no posts or comments of its own to show, the default avatar)
        UserProfile peer = Screens.logIn(server, "13800000009");
        Screens.logOut();
        String me = Screens.logIn(server, "13800000001").getUuid();
        // RongIM is connected as the sender before the chat screen opens.
        RongIMHelper.getInstance().connect();
        UserActivity user = open(UserActivity.class, c -> UserActivity.startWithUserId(c, peer.getId()));
        View letter = user.findViewById(R.id.tv_send_letter);
        // The letter button becomes visible only after the page has loaded, so the tap waits for
        // it.
        Screens.waitUntil(() -> letter.getVisibility() == View.VISIBLE);
        Screens.tap(letter);

        Intent chat = Screens.next(user);
        // The chat is opened by a rong: URI, and resolveActivity confirms the manifest routes that
        // URI to ConversationActivity.
        assertEquals("rong", chat.getData().getScheme());
        assertEquals(ConversationActivity.class.getName(),
                user.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        ConversationActivity screen = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        assertEquals(peer.getUsername(), ((TextView) screen.findViewById(R.id.tv_title_toolbar)).getText().toString());
        // On opening, the screen asks for camera and microphone together, with request code 112.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(112, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);

        View conversation = screen.findViewById(R.id.conversation);
        find(conversation, EditText.class).setText("你好呀");
        Screens.tap(find(conversation, Button.class));
        // The sent message shows in the conversation as "sender name: text".
        Screens.waitUntil(() -> texts(conversation).contains("阿橙: 你好呀"));

        Screens.logOut();
        Screens.logIn(server, "13800000009");
        RongIMHelper.getInstance().connect();
        // Reconnected as the peer, there is one unread message, and the private conversation keyed
        // by the sender's uuid holds the text.
        assertEquals(1, UserSession.getInstance().getUnreadMessageCount());
        Conversation fromMe = RongIMClient.getInstance().getConversation(Conversation.ConversationType.PRIVATE, me);
        assertEquals("你好呀", fromMe.getLatestMessage().getContent());
        // The chat URI's targetId is the peer's uuid.
        assertEquals(peer.getUuid(), chat.getData().getQueryParameter("targetId"));
    }
}
