/*
 * Binds and clears the three views that CommentsActivity declares with @BindView. The constructor
 * looks up each view by id under source with ButterKnife's required-view lookup, which fails if a
 * view is missing or has another type. unbind nulls those fields and the stored target.
 */
package com.vellatra.sq.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;
import com.vellatra.sq.widgets.CommentView;

public class CommentsActivity_ViewBinding implements Unbinder {

    private CommentsActivity target;

    public CommentsActivity_ViewBinding(CommentsActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mCommentView = Utils.findRequiredViewAsType(source, R.id.comment_view, "field 'mCommentView'", CommentView.class);
    }

    @Override
    public void unbind() {
        CommentsActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mRecyclerView = null;
        target.mCommentView = null;
    }
}
