package com.vellatra.sq.events;

/**
 * Holds a count as given, with no bounds or sign check.
 */
public class UnreadMessageCountEvent {
    public int count;
    public UnreadMessageCountEvent(int unread) {
        count = unread;
    }
}
