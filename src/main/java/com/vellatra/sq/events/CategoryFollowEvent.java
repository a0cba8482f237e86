package com.vellatra.sq.events;

/**
 * A category's follow state changed: its id and whether it is now followed.
 */
public class CategoryFollowEvent {
    private final int categoryId;
    private final boolean isFollow;

    public CategoryFollowEvent(int categoryId, boolean isFollow) {
        this.categoryId = categoryId;
        this.isFollow = isFollow;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public boolean isFollow() {
        return isFollow;
    }
}
