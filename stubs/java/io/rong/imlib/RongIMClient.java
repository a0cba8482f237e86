package io.rong.imlib;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Stand-in for RongIM's IMLib client (RongCloud is not served by any registry here). The service
 * is kept in memory: each user's conversations with their messages and unread counts. A token the
 * app's backend issues has the form "userId:secret"; connect signs that user in on this device
 * (another form is refused through onTokenIncorrect). publish is the service's side of a private
 * message from one user to another (the chat screen sends through it; a test can use it as the
 * other user): the receiver's unread count grows and, when the receiver is connected here, the
 * receive listener is told.
 */
public class RongIMClient {
    private static final RongIMClient instance = new RongIMClient();
    private static final Map<String, LinkedHashMap<String, Conversation>> conversations = new HashMap<>();
    private static ConnectionStatusListener statusListener;
    private static OnReceiveMessageListener receiveListener;

    private String currentUserId;

    public static RongIMClient getInstance() {
        return instance;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public void connect(String token, ConnectCallback callback) {
        int colon = token == null ? -1 : token.indexOf(':');
        if (colon <= 0) {
            callback.onTokenIncorrect();
            return;
        }
        status(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        synchronized (RongIMClient.class) {
            currentUserId = token.substring(0, colon);
        }
        status(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        callback.onSuccess(currentUserId);
    }

    public void logout() {
        synchronized (RongIMClient.class) {
            currentUserId = null;
        }
        status(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public String getCurrentUserId() {
        synchronized (RongIMClient.class) {
            return currentUserId;
        }
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        List<Conversation> list;
        synchronized (RongIMClient.class) {
            if (currentUserId == null) {
                list = null;
            } else {
                list = new ArrayList<>(of(currentUserId).values());
            }
        }
        if (list == null) {
            callback.onError(ErrorCode.IPC_DISCONNECT);
        } else {
            callback.onSuccess(list);
        }
    }

    /** The connected user's conversation with the target, or null if it has no message yet. */
    public Conversation getConversation(Conversation.ConversationType type, String targetId) {
        synchronized (RongIMClient.class) {
            return currentUserId == null ? null : of(currentUserId).get(type.getName() + "/" + targetId);
        }
    }

    /** The connected user's unread count over conversations of the given types. */
    public int getUnreadCount(Conversation.ConversationType... types) {
        int count = 0;
        synchronized (RongIMClient.class) {
            if (currentUserId == null) {
                return 0;
            }
            for (Conversation conversation : of(currentUserId).values()) {
                for (Conversation.ConversationType type : types) {
                    if (conversation.getConversationType() == type) {
                        count += conversation.getUnreadMessageCount();
                    }
                }
            }
        }
        return count;
    }

    /** Marks the connected user's conversation read; true if its unread count changed. */
    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        synchronized (RongIMClient.class) {
            Conversation conversation = getConversation(type, targetId);
            if (conversation == null || conversation.getUnreadMessageCount() == 0) {
                return false;
            }
            conversation.setUnreadMessageCount(0);
            return true;
        }
    }

    public static Message publish(String fromUserId, String toUserId, String text) {
        Message received = new Message(fromUserId, fromUserId, text);
        boolean toConnected;
        synchronized (RongIMClient.class) {
            conversation(fromUserId, toUserId).getMessages()
                    .add(new Message(toUserId, fromUserId, text));
            Conversation inbox = conversation(toUserId, fromUserId);
            inbox.getMessages().add(received);
            inbox.setUnreadMessageCount(inbox.getUnreadMessageCount() + 1);
            toConnected = TextUtils.equals(toUserId, instance.currentUserId);
        }
        if (toConnected && receiveListener != null) {
            receiveListener.onReceived(received, 0);
        }
        return received;
    }

    private static LinkedHashMap<String, Conversation> of(String userId) {
        LinkedHashMap<String, Conversation> map = conversations.get(userId);
        if (map == null) {
            map = new LinkedHashMap<>();
            conversations.put(userId, map);
        }
        return map;
    }

    private static Conversation conversation(String ownerId, String targetId) {
        String key = Conversation.ConversationType.PRIVATE.getName() + "/" + targetId;
        Conversation conversation = of(ownerId).get(key);
        if (conversation == null) {
            conversation = new Conversation(Conversation.ConversationType.PRIVATE, targetId);
            of(ownerId).put(key, conversation);
        }
        return conversation;
    }

    private static void status(ConnectionStatusListener.ConnectionStatus status) {
        if (statusListener != null) {
            statusListener.onChanged(status);
        }
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            CONNECTED, DISCONNECTED, CONNECTING, NETWORK_UNAVAILABLE, KICKED_OFFLINE_BY_OTHER_CLIENT
        }
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T result);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public enum ErrorCode {
        IPC_DISCONNECT("IPC is not connected");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
