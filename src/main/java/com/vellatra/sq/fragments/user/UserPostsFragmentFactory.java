package com.vellatra.sq.fragments.user;

import com.vellatra.sq.fragments.PostListFragment;

/**
 * The posts page of a user's profile.
 */
public class UserPostsFragmentFactory {

    public static PostListFragment create(String userUuid) {
        return PostListFragment.ofUserType(userUuid, null);
    }
}
