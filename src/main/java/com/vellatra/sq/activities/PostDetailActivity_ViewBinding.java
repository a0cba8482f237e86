/*
 * Wires PostDetailActivity's toolbar, list and comment widget fields to views found under the
 * given root, and routes taps on the toolbar's more icon to onMore. The constructor fills the
 * fields and keeps the clicked view. Unbind reverses both and may run only once.
 */
package com.vellatra.sq.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellatra.sq.R;
import com.vellatra.sq.widgets.CommentView;

public class PostDetailActivity_ViewBinding implements Unbinder {
  private PostDetailActivity target;

  private View moreView;

  public PostDetailActivity_ViewBinding(final PostDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mCommentView = Utils.findRequiredViewAsType(source, R.id.comment_view, "field 'mCommentView'", CommentView.class);
    view = Utils.findRequiredView(source, R.id.iv_more_toolbar, "method 'onMore'");
    moreView = view;
    // The debouncing listener drops further taps until the current one has been handled on the
    // main thread, so a quick double tap calls onMore once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMore(v);
      }
    });
  }

  @Override
  public void unbind() {
    PostDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mCommentView = null;

    moreView.setOnClickListener(null);
    moreView = null;
  }
}
