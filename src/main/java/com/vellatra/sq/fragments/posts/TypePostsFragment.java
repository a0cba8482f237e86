package com.vellatra.sq.fragments.posts;

import com.vellatra.sq.fragments.PostListFragment;

/**
 * The post list of one post type ("video", "img", ...; null for all) for TypePostsActivity.
 */
public class TypePostsFragment extends PostListFragment {

    /**
     * dataType is what TypePostsActivity was started with (0 unless given); the list depends on
     * type alone.
     */
    public static TypePostsFragment newInstance(String type, int dataType) {
        TypePostsFragment fragment = new TypePostsFragment();
        fragment.setArguments(PostListFragment.ofType(type).getArguments());
        return fragment;
    }
}
