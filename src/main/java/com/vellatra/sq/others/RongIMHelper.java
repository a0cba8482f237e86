/*
 * Connects the app to the RongIM chat service and keeps its user-info cache filled from the app's
 * own profiles. init sets up the library and a status logger. connect returns at once unless
 * UserSession reports a login; otherwise it opens the link with the session's RongIM token and
 * installs the send, receive, click, user-info and unread-count listeners, but only in the process
 * named after the package. refreshUserInfo builds a RongIM UserInfo from a profile. startChat
 * calls it directly, while loadUserInfo and loadConversations first fetch profiles through
 * ContentRepository.getUserProfile.
 */
package com.vellatra.sq.others;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.vellatra.sq.Shequ;
import com.vellatra.sq.activities.user.UserActivity;
import com.vellatra.sq.data.models.RongToken;
import com.vellatra.sq.data.models.UserProfile;
import com.vellatra.sq.data.models.UserToken;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.data.repository.RemoteRepository;
import com.vellatra.sq.data.repository.RxTransformers;
import com.vellatra.sq.events.UnreadMessageCountEvent;
import com.vellatra.sq.util.LogUtils;
import com.vellatra.sq.util.RxBus;
import com.vellatra.sq.util.SharedPrefsHelper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import org.reactivestreams.Publisher;

import java.util.List;

public class RongIMHelper {

    private static final String TAG = LogUtils.tagOf(RongIMHelper.class);

    /**
     * Set once in getInstance. The null check is repeated inside the class lock, so two threads
     * that both pass the first check still create a single helper.
     */
    private static RongIMHelper instance;

    public static RongIMHelper getInstance() {
        if (instance == null) {
            synchronized (RongIMHelper.class) {
                if (instance == null) {
                    instance = new RongIMHelper();
                }
            }
        }
        return instance;
    }

    /**
     * RongIM.init must run before connect. The listener only logs each status, e.g.
     * KICKED_OFFLINE_BY_OTHER_CLIENT logs a warning but neither logs out nor clears UserSession.
     */
    public void init(Context context) {
        RongIM.init(context);
        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus connectionStatus) {
                // Any status not named in a case passes with no log line.
                switch (connectionStatus) {
                    case CONNECTED://连接成功。
                        LogUtils.logInfo(TAG, "连接成功");
                        break;
                    case DISCONNECTED://断开连接。
                        LogUtils.logWarn(TAG, "断开连接");
                        break;
                    case CONNECTING://连接中。
                        LogUtils.logInfo(TAG, "连接中");
                        break;
                    case NETWORK_UNAVAILABLE://网络不可用。
                        LogUtils.logInfo(TAG, "网络不可用");
                        break;
                    case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                        LogUtils.logWarn(TAG, "用户账户在其他设备登录，本机会被踢掉线");
                        break;
                }
            }
        });
    }


    /**
     * 退出融云
     */
    public void logout() {
        // Only the RongIM connection ends here; UserSession and the listeners set in connect are
        // not touched.
        RongIM.getInstance().logout();
    }

    /**
     * 得到当前进程的名字
     */
    public static String getProcessName(Context cxt) {
        // Finds the running process whose pid equals this one's. If none matches it returns null,
        // which connect treats as a non-main process because equals(null) is false.
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps
                = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public void connect() {
        // Without a login there is no session token to read, so neither the connection nor any
        // listener is set up.
        if (!UserSession.getInstance().isLoggedIn()) {
            return;
        }

        /**
         * 建立与服务器的连接，只在主进程中进行
         */

        if (Shequ.getInstance().getApplicationInfo().packageName.equals(getProcessName(Shequ.getInstance().getApplicationContext()))) {

            // This runs only when the current process name equals the package name, which is the
            // main process. In any other process, or when getProcessName returns null, the whole
            // block is skipped. The token comes from UserSession, and RongIM invokes the callbacks
            // below later.
            RongIM.connect(UserSession.getInstance().getToken().getRongIMToken(), new RongIMClient.ConnectCallback() {

                /**
                 * Token 错误，重新请求一个新的 Token
                 */
                @Override
                public void onTokenIncorrect() {
                    LogUtils.logError(TAG, "Rong Token 错误");
                    // A replacement token is fetched and saved into the session, but no reconnect
                    // is attempted here, so the new token takes effect on the next connect call.
                    // Fetch errors go to toastErrorConsumer.
                    RemoteRepository.fetchRongToken()
                            .subscribe(new Consumer<RongToken>() {
                                @Override
                                public void accept(RongToken rongToken) throws Exception {
                                    // The session's token object is read, updated and passed back
                                    // through setToken so the session holds the new value.
                                    UserToken userToken = UserSession.getInstance().getToken();
                                    userToken.setRongIMToken(rongToken.getRongim_token());
                                    UserSession.getInstance().setToken(userToken);
                                }
                            }, RxTransformers.toastErrorConsumer());
                }

                /**
                 * 连接融云成功
                 * @param userid 用户 id
                 */
                @Override
                public void onSuccess(String userid) {
                    LogUtils.logInfo(TAG, "连接融云成功, " + userid);

                }

                /**
                 * 连接融云失败
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogUtils.logError(TAG);

                }
            });

            /**
             * 设置发送消息的监听器，发送时打印消息内容。
             */
            RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
                @Override
                public Message onSend(Message message) {
                    // Each outgoing message is serialized with the shared Gson only for the log.
                    // Returning the same object sends it unchanged.
                    LogUtils.logInfo(TAG, SharedPrefsHelper.getInstance().getGson().toJson(message));
                    return message;
                }

                @Override
                public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
                    return false;
                }
            });

            /**
             * 设置接收消息的监听器。
             */
            RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
                /**
                 * 收到消息的处理。
                 * @param message 收到的消息实体。
                 */
                @Override
                public boolean onReceived(Message message, int i) {
                    // Only the conversation's target id is logged. Returning false leaves the
                    // message to RongIM's own handling.
                    LogUtils.logVerbose(TAG, message.getTargetId());

                    return false;
                }
            });

            /**
             * 设置会话界面操作的监听器。
             */

            RongIM.setConversationClickListener(new RongIM.ConversationClickListener() {
                @Override
                public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
                    // Opens the app's own user screen for the tapped portrait. Returning true
                    // marks the click as handled, so RongIM's default portrait action does not
                    // also run.
                    UserActivity.startWithUuid(context, userInfo.getUserId());
                    return true;
                }

                @Override
                public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
                    return false;
                }

                @Override
                public boolean onMessageClick(Context context, View view, Message message) {
                    return false;
                }

                @Override
                public boolean onMessageLinkClick(Context context, String s, Message message) {
                    return false;
                }

                @Override
                public boolean onMessageLongClick(Context context, View view, Message message) {
                    return false;
                }
            });

            /**
             * 设置会话列表界面操作的监听器。
             */
            RongIM.setConversationListBehaviorListener(new RongIM.ConversationListBehaviorListener() {
                @SuppressLint("CheckResult")
                @Override
                public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
                    // Logs the unread count under tag xxx, then returns false so the conversation
                    // still opens normally.
                    LogUtils.logError("xxx", uiConversation.getUnReadMessageCount());
                    return false;
                }

                @Override
                public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
                    return false;
                }

                @Override
                public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
                    return false;
                }

                @Override
                public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
                    return false;
                }
            });


            // RongIM calls this when it needs a user it has not cached. Passing true asks RongIM
            // to cache the info later supplied through refreshUserInfoCache.
            RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                @Override
                public UserInfo getUserInfo(String userId) {

                    // The returned Disposable is not kept, so the lookup runs to its end and its
                    // result reaches RongIM only through refreshUserInfo.
                    loadUserInfo(userId);

                    //异步加载用户信息，加载完成后刷新缓存。
                    return null;
                }
            }, true);

            // Counts unread messages in private conversations only. Each new count is stored
            // through setUnreadMessageCount and posted on RxBus as an UnreadMessageCountEvent for other screens to
            // observe.
            RongIM.getInstance().addUnReadMessageCountChangedObserver(new IUnReadMessageObserver() {
                @Override
                public void onCountChanged(int i) {
                    LogUtils.logError("onCountChanged", i);
                    UserSession.getInstance().setUnreadMessageCount(i);
                    RxBus.post(new UnreadMessageCountEvent(i));
                }
            }, Conversation.ConversationType.PRIVATE);
        }
    }

    /**
     * Caches the profile's name and avatar in RongIM before opening the private chat, so the chat
     * screen need not wait for the user-info provider. The conversation is keyed by uuid and
     * titled with the username.
     */
    public void startChat(Context context, UserProfile profile) {
        refreshUserInfo(profile);
        openPrivateChat(context, profile.getUuid(), profile.getUsername());
    }

    private void openPrivateChat(Context context, String uuid, String username) {
        RongIM.getInstance().startPrivateChat(context, uuid, username);
    }

    /**
     * 刷新用户缓存数据
     */
    public void refreshUserInfo(UserProfile profile) {
        // Uri.parse throws on a null avatar, so profiles passed here need an avatar string. The
        // uuid becomes the RongIM user id.
        UserInfo userInfo = new UserInfo(profile.getUuid(), profile.getUsername(), Uri.parse(profile.getAvatar()));
        RongIM.getInstance().refreshUserInfoCache(userInfo);
    }

    public Disposable loadConversations() {
        // Each conversation from RongIM is emitted one by one, its target's profile is fetched,
        // and each profile refreshes the cache. BUFFER keeps emitted items until flatMap requests
        // them, and the returned Disposable lets the caller cancel unfinished lookups.
        return Flowable.create(new FlowableOnSubscribe<Conversation>() {
            @Override
            public void subscribe(FlowableEmitter<Conversation> emitter) throws Exception {
                RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
                    @Override
                    public void onSuccess(List<Conversation> conversations) {
                        // A null list counts as an error, so the chain ends in logErrorConsumer
                        // instead of completing with nothing.
                        if (conversations == null) {
                            emitter.onError(new Exception("conversations is null"));
                            return;
                        }
                        for (Conversation conversation : conversations) {
                            emitter.onNext(conversation);
                        }
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // The RongIM error message becomes the exception text that
                        // logErrorConsumer receives.
                        emitter.onError(new Exception(errorCode.getMessage()));
                    }
                });
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<Conversation, Publisher<UserProfile>>() {
                    @Override
                    public Publisher<UserProfile> apply(Conversation conversation) throws Exception {
                        // Every conversation's target id is treated as a user uuid, with the same
                        // leading 0 that loadUserInfo passes. flatMap runs the lookups
                        // concurrently, e.g. three conversations start three requests. The first
                        // failing lookup ends the whole chain, so profiles not yet delivered are
                        // not refreshed.
                        return ContentRepository.getUserProfile(0, conversation.getTargetId());
                    }
                })
                .subscribe(new Consumer<UserProfile>() {
                    @Override
                    public void accept(UserProfile profile) throws Exception {
                        refreshUserInfo(profile);
                    }
                }, RxTransformers.logErrorConsumer());
    }

    /**
     * 加载用户数据
     */
    public Disposable loadUserInfo(String uuid) {
        // Single-user form of loadConversations: one profile fetch, then refreshUserInfo. An error
        // is only logged, which leaves RongIM without info for that uuid.
        return ContentRepository.getUserProfile(0, uuid)
                .subscribe(new Consumer<UserProfile>() {
                    @Override
                    public void accept(UserProfile profile) throws Exception {
                        refreshUserInfo(profile);
                    }
                }, RxTransformers.logErrorConsumer());
    }
}
