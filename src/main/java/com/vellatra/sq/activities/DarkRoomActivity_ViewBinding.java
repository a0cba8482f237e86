/*
 * Binds the dark-room screen's list, refresh layout and toolbar fields to the views found by id in
 * the source view, and unbind later nulls them. Each lookup throws if its id is missing or the
 * view has another type, so onCreate can rely on all three fields being set once binding returns.
 */
package com.vellatra.sq.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class DarkRoomActivity_ViewBinding implements Unbinder {
    private DarkRoomActivity target;

    public DarkRoomActivity_ViewBinding(DarkRoomActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        DarkRoomActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so a second unbind throws at the check above.
        this.target = null;

        target.mRecyclerView = null;
        target.mRefreshLayout = null;
        target.mToolbar = null;
    }
}
