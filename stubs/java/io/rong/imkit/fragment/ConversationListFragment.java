package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for RongIM IMKit's conversation list (RongCloud is not served by any registry here): a
 * plain fragment listing the connected user's conversations of the types the Uri names (as query
 * parameters), each row with the other user's name, the unread count and the last message. A tap
 * goes to the app's behaviour listener and, unless it takes it, opens the private chat.
 */
public class ConversationListFragment extends Fragment {
    private LinearLayout rows;
    private final Runnable refresher = this::render;

    public void setUri(Uri uri) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        args.putParcelable("uri", uri);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        rows = new LinearLayout(inflater.getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        return scroll;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIM.getInstance().addViewRefresher(refresher);
        render();
    }

    @Override
    public void onPause() {
        super.onPause();
        RongIM.getInstance().removeViewRefresher(refresher);
    }

    private void render() {
        if (rows == null) {
            return;
        }
        rows.removeAllViews();
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                for (Conversation conversation : conversations) {
                    if (shown(conversation.getConversationType())) {
                        rows.addView(row(conversation));
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    private boolean shown(Conversation.ConversationType type) {
        Uri uri = getArguments() == null ? null : (Uri) getArguments().getParcelable("uri");
        return uri == null || uri.getQueryParameter(type.getName()) != null;
    }

    private View row(final Conversation conversation) {
        Context context = rows.getContext();
        UserInfo user = RongIM.getInstance().getUserInfo(conversation.getTargetId());
        final String name = user == null ? conversation.getTargetId() : user.getName();
        Message latest = conversation.getLatestMessage();
        TextView row = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        int unread = conversation.getUnreadMessageCount();
        // Each row is plain text of name, unread count and latest content, whereas the library's
        // conversation item also shows a portrait and a time.
        row.setText(name + (unread > 0 ? " (" + unread + ")" : "") + "\n" + (latest == null ? "" : latest.getContent()));
        row.setOnClickListener(v -> {
            RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
            if (listener == null || !listener.onConversationClick(v.getContext(), v, new UIConversation(conversation))) {
                // This always opens a private chat, whatever the conversation's type, where the
                // library opens the conversation with its own type.
                RongIM.getInstance().startPrivateChat(v.getContext(), conversation.getTargetId(), name);
            }
        });
        row.setOnLongClickListener(v -> {
            RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
            return listener != null && listener.onConversationLongClick(v.getContext(), v, new UIConversation(conversation));
        });
        return row;
    }
}
