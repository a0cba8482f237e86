package com.vellatra.sq.events;

/**
 * A user's follow state changed: whether the user is now followed, and the user's id.
 */
public class ProfileFollowEvent {
    private final boolean isFollow;
    private final int userId;

    public ProfileFollowEvent(boolean isFollow, int userId) {
        this.isFollow = isFollow;
        this.userId = userId;
    }
}
