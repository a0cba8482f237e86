package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

/** Stand-in for RongIM IMKit's conversation list item. */
public class UIConversation {
    /**
     * Only the unread count is kept; the library's item carries much more.
     */
    private final int unReadMessageCount;

    public UIConversation(Conversation conversation) {
        unReadMessageCount = conversation.getUnreadMessageCount();
    }

    public int getUnReadMessageCount() {
        return unReadMessageCount;
    }
}
