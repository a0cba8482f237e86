package com.github.nukc.a;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for nukc's LoadMoreWrapper (minified a.c): sets up a load-more footer around an
 * adapter and puts it into a RecyclerView.
 */
public class c {

    private final a_2 adapter;

    private c(a_2 adapter) {
        this.adapter = adapter;
    }

    /** with */
    public static c a(RecyclerView.Adapter adapter) {
        return new c(new a_2(adapter));
    }

    /** setLoadMoreEnabled */
    public c a(boolean enabled) {
        adapter.setLoadMoreEnabled(enabled);
        return this;
    }

    /** setShowNoMoreEnabled */
    public c b(boolean enabled) {
        adapter.setShowNoMoreEnabled(enabled);
        return this;
    }

    /** setLoadFailed */
    public c c(boolean failed) {
        adapter.setLoadFailed(failed);
        return this;
    }

    /** setNoMoreView (a layout) */
    public c a(int noMoreLayout) {
        adapter.setNoMoreLayout(noMoreLayout);
        return this;
    }

    /** setListener */
    public c a(a_2.f listener) {
        adapter.setListener(listener);
        return this;
    }

    /** into */
    public a_2 a(RecyclerView recyclerView) {
        recyclerView.setAdapter(adapter);
        return adapter;
    }

    /** getOriginalAdapter */
    public RecyclerView.Adapter a() {
        return adapter.e();
    }
}
