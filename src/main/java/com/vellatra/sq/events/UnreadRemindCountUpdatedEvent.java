package com.vellatra.sq.events;

/**
 * Posted on RxBus when the session's unread reminder counts changed.
 */
public class UnreadRemindCountUpdatedEvent {
}
