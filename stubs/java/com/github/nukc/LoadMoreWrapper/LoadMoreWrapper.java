/*
 * Each setter forwards to the LoadMoreAdapter built in with; into sets it on the RecyclerView and
 * returns it.
 */
package com.github.nukc.LoadMoreWrapper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for nukc's LoadMoreWrapper: sets up a load-more footer around an
 * adapter and puts it into a RecyclerView.
 */
public class LoadMoreWrapper {

    private final LoadMoreAdapter adapter;

    private LoadMoreWrapper(LoadMoreAdapter adapter) {
        this.adapter = adapter;
    }

    public static LoadMoreWrapper with(RecyclerView.Adapter adapter) {
        return new LoadMoreWrapper(new LoadMoreAdapter(adapter));
    }

    public LoadMoreWrapper setLoadMoreEnabled(boolean enabled) {
        adapter.setLoadMoreEnabled(enabled);
        return this;
    }

    public LoadMoreWrapper setShowNoMoreEnabled(boolean enabled) {
        adapter.setShowNoMoreEnabled(enabled);
        return this;
    }

    public LoadMoreWrapper setLoadFailed(boolean failed) {
        adapter.setLoadFailed(failed);
        return this;
    }

    public LoadMoreWrapper setNoMoreView(int noMoreLayout) {
        adapter.setNoMoreLayout(noMoreLayout);
        return this;
    }

    public LoadMoreWrapper setListener(LoadMoreAdapter.OnLoadMoreListener listener) {
        adapter.setListener(listener);
        return this;
    }

    public LoadMoreAdapter into(RecyclerView recyclerView) {
        recyclerView.setAdapter(adapter);
        return adapter;
    }

    public RecyclerView.Adapter getOriginalAdapter() {
        return adapter.getOriginalAdapter();
    }
}
