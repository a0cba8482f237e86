/*
 * Drives ChatActivity under Robolectric against the server inherited from ServerScreenTest, with a
 * second MIMC user logged in as the chat partner. Every message that partner receives is appended
 * to peerGot, so assertions about what was sent read its last payload decoded as MsgContent. Each
 * test opens the chat through ChatActivity's own start intent and reads rows back as flattened
 * text. A test ends by destroying the screen and opening the same chat again, then comparing the
 * new list with the old one.
 */
package com.vellatra.sq.im;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.activities.user.ServerScreenTest;
import com.vellatra.sq.data.models.mimc.MsgContent;
import com.vellatra.sq.others.UserSession;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCUser;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** ChatActivity on MIMC: the history, text and pictures sent to the peer, letters arriving. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends ServerScreenTest {
    /**
     * The partner logged in by online; it stays null if a test fails before that call, and it is
     * logged out after each test.
     */
    private MIMCUser peer;
    /**
     * The MIMC handler appends to this list while the test thread reads its size and last element,
     * so a copy-on-write list avoids concurrent-modification failures.
     */
    private final List<MIMCMessage> peerGot = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() throws Exception {
        // Skipped when no partner was logged in.
        if (peer != null) peer.logout();
    }

    private static String uuid(int user) {
        // A name-based UUID of "user" plus the number, so a number always maps to the same id; the
        // reply below is addressed to uuid(1), the id the test uses for the account logged in as
        // user 1.
        return UUID.nameUUIDFromBytes(("user" + user).getBytes(UTF_8)).toString();
    }

    private String online(int user) {
        peer = MIMCUser.newInstance(1L, uuid(user));
        // The handler receives a batch of messages and adds all of them.
        peer.registerMessageHandler(peerGot::addAll);
        peer.login();
        // The partner's id is returned so the caller can open a chat with it.
        return uuid(user);
    }

    private static ActivityController<ChatActivity> open(String peer, String name) {
        // start needs a running activity to launch from; Screens.next then takes the intent it
        // fired, and the chat is built from that intent so it gets exactly the extras start puts
        // in.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChatActivity.Companion.start(host, peer, "", name);
        return Robolectric.buildActivity(ChatActivity.class, Screens.next(host)).setup();
    }

    private static String texts(View view) {
        // A TextView contributes its text followed by "|", so rows "A" and "B" give "A|B|" and
        // contains("B|") or endsWith("B|") match whole texts.
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        // Views that are neither TextView nor ViewGroup fail the loop condition at once and add
        // nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** The address the row's avatar was last asked to show. */
    private static Object avatarOf(ViewGroup list, String text) throws Exception {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (!texts(list.getChildAt(i)).contains(text)) continue;
            // A new target wrapped around the row's avatar view reads the Glide request already
            // stored on that view, which is the adapter's latest load.
            Request request = new DrawableImageViewTarget(list.getChildAt(i).findViewById(R.id.iv_avatar)).getRequest();
            // The concrete request class keeps the loaded source in a private field named model,
            // read here by reflection.
            Field model = request.getClass().getDeclaredField("model");
            model.setAccessible(true);
            return model.get(request);
        }
        // Reached only when no shown row contains the text.
        throw new AssertionError("no row " + text);
    }

    private MsgContent peerLast() {
        // Fails with an index error if the partner has received nothing yet.
        return JSON.parseObject(peerGot.get(peerGot.size() - 1).getPayload(), MsgContent.class);
    }

    @Test
    public void historyThenLettersBothWaysAndTheLocalStoreOnReopening() throws Exception {
        // Signs the app in as user 1 through the test server.
        Screens.logIn(server, "13800000001");
        String friend = online(2);
        ActivityController<ChatActivity> chat = open(friend, "小绿");
        ChatActivity screen = chat.get();
        View list = screen.findViewById(R.id.recycler_view);
        assertEquals("小绿", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // The earlier conversation, which the test never sends, has to be on screen before
        // anything is sent.
        Screens.waitUntil(() -> texts(list).contains("蛋糕是在哪学的？|") && texts(list).contains("看视频自己学的|"));

        ((EditText) screen.findViewById(R.id.et_content)).setText("周末再做一个");
        Screens.tap(screen.findViewById(R.id.tv_send));
        Screens.waitUntil(() -> texts(list).contains("周末再做一个|"));
        // Sending empties the input box.
        assertEquals("", ((EditText) screen.findViewById(R.id.et_content)).getText().toString());
        // Exactly one message has reached the partner: the sent text, with no extra traffic.
        assertEquals(1, peerGot.size());
        assertEquals("周末再做一个", new String(peerLast().getContent(), UTF_8));
        // The row of one's own letter loads the signed-in profile's avatar address.
        assertEquals(UserSession.getInstance().getProfile().getAvatar(), avatarOf((ViewGroup) list, "周末再做一个|"));

        MsgContent reply = new MsgContent();
        // 103 is the type used here for a text letter; the same value goes as the third argument
        // of sendMessage below.
        reply.setMsgType(103);
        reply.setContent("好呀".getBytes(UTF_8));
        peer.sendMessage(uuid(1), JSON.toJSONBytes(reply), "103");
        // endsWith holds only when the reply is the last row shown, below the letter sent before
        // it.
        Screens.waitUntil(() -> texts(list).endsWith("好呀|"));
        // The screen is destroyed so the reopened one must rebuild the conversation on its own.
        chat.pause().stop().destroy();

        View again = open(friend, "小绿").get().findViewById(R.id.recycler_view);
        // The whole flattened text must match, so the reopened chat shows the same rows in the
        // same order.
        Screens.waitUntil(() -> texts(again).equals(texts(list)));
    }

    @Test
    public void aPictureIsUploadedThenSentAsItsAddressAndKept() throws Exception {
        Screens.logIn(server, "13800000001");
        // A different partner from the first test, so neither test sees the other's history or
        // messages.
        String friend = online(3);
        ActivityController<ChatActivity> chat = open(friend, "蓝莓");
        ChatActivity screen = chat.get();
        File picture = new File(screen.getCacheDir(), "cake.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40 by 30 PNG written to the cache directory stands as the picked picture.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<BaseMedia> picked = new ArrayList<>();
        picked.add(new ImageMedia("1", picture.getPath(), picture.length(), 40, 30));
        // On this screen the view with id iv_avatar opens the picker, whose intent Screens.next
        // then takes.
        Screens.tap(screen.findViewById(R.id.iv_avatar));
        Intent picker = Screens.next(screen);
        // The list under Boxing.EXTRA_RESULT with RESULT_OK reaches the activity as if the picker
        // had returned it.
        org.robolectric.Shadows.shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(Boxing.EXTRA_RESULT, picked));

        // The partner receives nothing until the upload is done, so the test waits for any message
        // at all.
        Screens.waitUntil(() -> !peerGot.isEmpty());
        MsgContent sent = peerLast();
        // 104 is the picture type; the width of 40 comes from the bitmap made above.
        assertEquals(104, sent.getMsgType());
        assertNotNull(sent.getMsgId());
        assertEquals(40, sent.getWidth());
        // The content bytes carry the uploaded file's address, not the image data.
        String address = new String(sent.getContent(), UTF_8);
        // the IM host and Qiniu's plain key (the SHA-1 of the file)
        assertTrue(address, address.matches("http://im\\.cdn\\.example/[0-9a-f]{40}\\.png"));

        // kept with the letters: the chat opened again shows it
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // list still refers to the destroyed screen's RecyclerView, and its adapter keeps the
        // count to compare against.
        chat.pause().stop().destroy();
        RecyclerView again = open(friend, "蓝莓").get().findViewById(R.id.recycler_view);
        // The reopened chat holds as many rows as before, the picture included.
        Screens.waitUntil(() -> again.getAdapter().getItemCount() == list.getAdapter().getItemCount());
    }
}
