package com.vellatra.sq.data.models;

/**
 * Unread reminder counts (get_unread_notifications).
 */
public class UnreadRemindCount {
}
