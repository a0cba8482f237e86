package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for RongIM IMKit's entry class (RongCloud is not served by any registry here), over the
 * in-memory RongIMClient: connects with the backend's token, keeps the app's listeners and the
 * user info cache, tells the unread observers each new count, sends the chat screen's messages and
 * opens the app's conversation screen for a private chat by an Intent with the
 * rong://<package>/conversation/private?targetId=..&title=.. data Uri, as IMKit does.
 */
public class RongIM {
    private static final RongIM instance = new RongIM();
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static RongIMClient.OnReceiveMessageListener receiveListener;
    private static ConversationClickListener conversationClickListener;
    private static ConversationListBehaviorListener conversationListBehaviorListener;
    private static UserInfoProvider userInfoProvider;

    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private final Map<IUnReadMessageObserver, Conversation.ConversationType[]> unreadObservers = new LinkedHashMap<>();
    private final List<Runnable> viewRefreshers = new ArrayList<>();
    private OnSendMessageListener sendMessageListener;

    public static RongIM getInstance() {
        return instance;
    }

    /**
     * The context is ignored in this stub, which only installs the receive-listener relay; IMKit's
     * init also sets up the SDK from the app key.
     */
    public static void init(Context context) {
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                boolean handled = receiveListener != null && receiveListener.onReceived(message, left);
                instance.changed();
                return handled;
            }
        });
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.getInstance().connect(token, callback);
        instance.changed();
    }

    public void logout() {
        RongIMClient.getInstance().logout();
        changed();
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConversationClickListener(ConversationClickListener listener) {
        conversationClickListener = listener;
    }

    public static ConversationClickListener getConversationClickListener() {
        return conversationClickListener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }

    /**
     * isCacheUserInfo is ignored in this stub, and getUserInfo always keeps the provider's answers
     * in the in-memory map; IMKit caches user info only when it is true.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    /** The observer is told the current count at once and each new one after. */
    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer,
                                                     Conversation.ConversationType... types) {
        synchronized (unreadObservers) {
            unreadObservers.put(observer, types);
        }
        observer.onCountChanged(RongIMClient.getInstance().getUnreadCount(types));
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.PRIVATE.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        synchronized (userInfoCache) {
            userInfoCache.put(userInfo.getUserId(), userInfo);
        }
        refreshViews();
    }

    /** The cached user info, else the app's provider's answer; null while unknown. */
    public UserInfo getUserInfo(String userId) {
        synchronized (userInfoCache) {
            UserInfo info = userInfoCache.get(userId);
            if (info != null) {
                return info;
            }
        }
        UserInfo info = userInfoProvider == null ? null : userInfoProvider.getUserInfo(userId);
        if (info != null) {
            synchronized (userInfoCache) {
                userInfoCache.put(userId, info);
            }
        }
        return info;
    }

    /** Sends a private text message from the connected user, through the app's send listener. */
    public Message sendMessage(String targetId, String text) {
        String me = RongIMClient.getInstance().getCurrentUserId();
        if (me == null) {
            return null;
        }
        Message message = new Message(targetId, me, text);
        if (sendMessageListener != null) {
            message = sendMessageListener.onSend(message);
            if (message == null) {
                return null;
            }
        }
        RongIMClient.publish(me, message.getTargetId(), message.getContent());
        if (sendMessageListener != null) {
            sendMessageListener.onSent(message, null);
        }
        changed();
        return message;
    }

    /**
     * IMKit reports this through a result callback; this stub clears the count at once and gives
     * no callback.
     */
    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        if (RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId)) {
            changed();
        }
    }

    /** The stand-in's views (conversation list, chat) redraw through these, on the main thread. */
    public void addViewRefresher(Runnable refresher) {
        synchronized (viewRefreshers) {
            viewRefreshers.add(refresher);
        }
    }

    public void removeViewRefresher(Runnable refresher) {
        synchronized (viewRefreshers) {
            viewRefreshers.remove(refresher);
        }
    }

    private void changed() {
        Map<IUnReadMessageObserver, Conversation.ConversationType[]> observers;
        synchronized (unreadObservers) {
            observers = new LinkedHashMap<>(unreadObservers);
        }
        for (Map.Entry<IUnReadMessageObserver, Conversation.ConversationType[]> entry : observers.entrySet()) {
            entry.getKey().onCountChanged(RongIMClient.getInstance().getUnreadCount(entry.getValue()));
        }
        refreshViews();
    }

    private void refreshViews() {
        List<Runnable> refreshers;
        synchronized (viewRefreshers) {
            refreshers = new ArrayList<>(viewRefreshers);
        }
        for (Runnable refresher : refreshers) {
            main.post(refresher);
        }
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    /** Why a message was refused; the in-memory service refuses none, so onSent gets null. */
    public enum SentMessageErrorCode {
    }

    public interface ConversationClickListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo userInfo, String targetId);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo userInfo, String targetId);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationClick(Context context, View view, UIConversation conversation);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);

        boolean onConversationPortraitClick(Context context, Conversation.ConversationType type, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType type, String targetId);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }
}
