/*
 * Binds the fragment's recycler and refresh-layout fields to views found by id in the inflated
 * layout, and clears them again on unbind.
 */
package com.vellatra.sq.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class PostListFragment_ViewBinding implements Unbinder {
    private PostListFragment fragment;

    public PostListFragment_ViewBinding(PostListFragment fragment, View source) {
        this.fragment = fragment;
        fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        fragment.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        PostListFragment fragment = this.fragment;
        // The fragment reference is cleared on the first unbind, so a second call throws instead
        // of clearing twice.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.fragment = null;
            fragment.mRecyclerView = null;
            fragment.mRefreshLayout = null;
        }
    }
}
