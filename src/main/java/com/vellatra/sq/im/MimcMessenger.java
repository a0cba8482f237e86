/*
 * Wraps one MIMC user for the account that UserSession holds. user() logs in lazily and replaces
 * the login when the account changes; both sendMessage variants and addListener go through it, so
 * the first of them signs in. Outgoing letters travel as their MsgContent JSON and are saved
 * through Letters. Incoming ones arrive in handleMessage, where all of them are saved and only
 * those from the peer set by enterChat reach the listeners.
 */
package com.vellatra.sq.im;

import com.alibaba.fastjson.JSON;
import com.vellatra.sq.data.models.UserToken;
import com.vellatra.sq.data.models.mimc.Letter;
import com.vellatra.sq.data.models.mimc.MsgContent;
import com.vellatra.sq.data.models.mimc.MsgHelper;
import com.vellatra.sq.data.source.Letters;
import com.vellatra.sq.others.UserSession;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCMessageHandler;
import com.xiaomi.mimc.MIMCUser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in account on MIMC: sends letters, saves sent and arrived ones in Letters, and hands
 * arrived ones to the listeners of the open chat.
 */
public class MimcMessenger implements MIMCMessageHandler {
    private static final long APP_ID = 1L;
    private static MimcMessenger instance;

    /**
     * Copy-on-write, so handleMessage can iterate while screens add or remove themselves from
     * other threads.
     */
    private final List<LetterListener> listeners = new CopyOnWriteArrayList<>();
    private MIMCUser user;
    /**
     * This is the account whose letters go to the listeners. It is null while no chat is open, and
     * then no letters are delivered.
     */
    private String chatPeer;

    public static synchronized MimcMessenger getInstance() {
        if (instance == null) {
            instance = new MimcMessenger();
        }
        return instance;
    }

    public String getAccount() {
        UserToken token = UserSession.getInstance().getToken();
        return token == null ? null : token.getUuid();
    }

    public String getToken() {
        UserToken token = UserSession.getInstance().getToken();
        return token == null ? null : token.getToken();
    }

    private synchronized MIMCUser user() {
        // A null user, or one logged in under another account, is replaced. The old one logs out
        // first, and the new one registers this class as its handler before login.
        if (user == null || !user.getAppAccount().equals(getAccount())) {
            if (user != null) {
                user.logout();
            }
            user = MIMCUser.newInstance(APP_ID, getAccount());
            user.registerMessageHandler(this);
            user.login();
        }
        return user;
    }

    public Letter sendMessage(String to, int type, String text) {
        // Version 1, a fresh id and the send time go into the content, and the text travels as
        // UTF-8 bytes.
        MsgContent content = new MsgContent();
        content.setVersion(1);
        content.setMsgId(MsgHelper.nextID());
        content.setMsgType(type);
        content.setTimestamp(System.currentTimeMillis());
        content.setContent(text.getBytes(StandardCharsets.UTF_8));
        Letter letter = new Letter();
        letter.setFromAccount(getAccount());
        letter.setToAccount(to);
        letter.setIsGroup(false);
        letter.setMsgContent(content);
        // Only the content is sent, as JSON bytes, with the type as a string; handleMessage reads
        // the sender and receiver back from MIMC itself.
        user().sendMessage(to, JSON.toJSONBytes(content), String.valueOf(type));
        // Saved with no result handler, so the method returns without waiting for the write.
        Letters.getInstance().saveLetters(Collections.singletonList(letter)).subscribe();
        return letter;
    }

    /**
     * Sends a letter already shown (a picture once uploaded), with its size, and saves it.
     */
    public Letter sendMessage(String to, int type, String text, Letter letter, int width, int height) {
        // Changes the letter's own content in place, so its id and timestamp stay as first shown,
        // and the caller's object is the one saved and returned.
        MsgContent content = letter.getMsgContent();
        content.setMsgType(type);
        content.setContent(text.getBytes(StandardCharsets.UTF_8));
        content.setWidth(width);
        content.setHeight(height);
        user().sendMessage(to, JSON.toJSONBytes(content), String.valueOf(type));
        Letters.getInstance().saveLetters(Collections.singletonList(letter)).subscribe();
        return letter;
    }

    public void addListener(LetterListener listener) {
        // Signs in before listening, so a chat screen receives letters even if nothing has been
        // sent yet.
        user();
        listeners.add(listener);
    }

    public void removeListener(LetterListener listener) {
        listeners.remove(listener);
    }

    public void enterChat(String peer) {
        chatPeer = peer;
    }

    public void leaveChat() {
        chatPeer = null;
    }

    @Override
    public void handleMessage(List<MIMCMessage> messages) {
        List<Letter> letters = new ArrayList<>();
        for (MIMCMessage message : messages) {
            Letter letter = new Letter();
            letter.setFromAccount(message.getFromAccount());
            letter.setToAccount(message.getToAccount());
            letter.setIsGroup(false);
            letter.setMsgContent(JSON.parseObject(message.getPayload(), MsgContent.class));
            letters.add(letter);
        }
        // Every arrival is saved, including letters from peers whose chat is not open.
        Letters.getInstance().saveLetters(letters).subscribe();
        List<Letter> forChat = new ArrayList<>();
        for (Letter letter : letters) {
            // With no chat open, chatPeer is null and equals returns false, so nothing is
            // delivered. For example, in a chat with B, a batch from A and B saves both and passes
            // on only B's letter.
            if (letter.getFromAccount().equals(chatPeer)) {
                forChat.add(letter);
            }
        }
        for (LetterListener listener : listeners) {
            // Listeners get the filtered batch through onReceiveLetters only, and an empty batch
            // is not passed on.
            if (!forChat.isEmpty()) {
                listener.onReceiveLetters(forChat);
            }
        }
    }
}
