/*
 * Binds the relationship screen's title text, toolbar and list to the activity's fields by view
 * id, and clears them on unbind. A missing or mistyped view makes binding throw.
 */
package com.vellatra.sq.activities.user;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class RelationshipActivity_ViewBinding implements Unbinder {
    private RelationshipActivity target;

    public RelationshipActivity_ViewBinding(RelationshipActivity target, View source) {
        this.target = target;

        // Every lookup must succeed before onCreate goes on to set up the toolbar and list through
        // these fields.
        target.mTvTitleToolbar = Utils.findRequiredViewAsType(source, R.id.tv_title_toolbar, "field 'mTvTitleToolbar'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        RelationshipActivity target = this.target;
        // Unbinding twice throws, because the target is dropped after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitleToolbar = null;
        target.mToolbar = null;
        target.mRecyclerView = null;
    }
}
