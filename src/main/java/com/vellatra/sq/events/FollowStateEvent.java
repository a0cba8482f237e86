package com.vellatra.sq.events;

/**
 * Public mutable fields; the constructor stores follow in isFollow and user in userId.
 */
public class FollowStateEvent {
    public int isFollow, userId;
    public FollowStateEvent(int follow, int user) {
        isFollow = follow;
        userId = user;
    }
}
