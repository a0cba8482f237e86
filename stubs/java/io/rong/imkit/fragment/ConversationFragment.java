package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for RongIM IMKit's chat fragment, which the app's conversation screen holds in its
 * layout (RongCloud is not served by any registry here). It reads the conversation from the
 * activity's rong://.../conversation/<type>?targetId=.. data, marks it read while shown, lists its
 * messages (sender name, text) and sends what is typed. A tap on a sender or a message goes to the
 * app's click listener.
 */
public class ConversationFragment extends Fragment {
    private Conversation.ConversationType type = Conversation.ConversationType.PRIVATE;
    private String targetId;
    private LinearLayout rows;
    private final Runnable refresher = this::render;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        Uri uri = requireActivity().getIntent().getData();
        if (uri != null) {
            targetId = uri.getQueryParameter("targetId");
            for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
                if (t.getName().equals(uri.getLastPathSegment())) {
                    type = t;
                }
            }
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(context);
        final EditText input = new EditText(context);
        Button send = new Button(context);
        send.setText("发送");
        // Only plain typed text is sent here; IMKit's input bar also offers voice, emoji and
        // plugins.
        send.setOnClickListener(v -> {
            String text = input.getText().toString();
            if (!text.trim().isEmpty() && RongIM.getInstance().sendMessage(targetId, text) != null) {
                input.setText("");
            }
        });
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(send);
        root.addView(bar);
        return root;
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
        if (rows == null || targetId == null) {
            return;
        }
        RongIM.getInstance().clearMessagesUnreadStatus(type, targetId);
        rows.removeAllViews();
        Conversation conversation = RongIMClient.getInstance().getConversation(type, targetId);
        if (conversation == null) {
            return;
        }
        for (Message message : new ArrayList<>(conversation.getMessages())) {
            rows.addView(row(message));
        }
    }

    private View row(final Message message) {
        Context context = rows.getContext();
        UserInfo known = RongIM.getInstance().getUserInfo(message.getSenderUserId());
        final UserInfo sender = known != null ? known : new UserInfo(message.getSenderUserId(), message.getSenderUserId(), null);
        LinearLayout row = new LinearLayout(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        TextView name = new TextView(context);
        name.setText(sender.getName() + ": ");
        // The listener's boolean result is ignored here; in IMKit a false return lets the kit's
        // own handling run after the app's.
        name.setOnClickListener(v -> {
            RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
            if (listener != null) {
                listener.onUserPortraitClick(v.getContext(), type, sender, targetId);
            }
        });
        TextView content = new TextView(context);
        content.setText(message.getContent());
        content.setOnClickListener(v -> {
            RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
            if (listener != null) {
                listener.onMessageClick(v.getContext(), v, message);
            }
        });
        row.addView(name);
        row.addView(content);
        return row;
    }
}
