/*
 * Binds the fragment's RecyclerView from an inflated view into its field on construction and nulls
 * that field on unbind, so the fragment stops holding the view after it is torn down.
 */
package com.vellatra.sq.fragments.topic;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class TopicSquareItemFragment_ViewBinding implements Unbinder {
  private TopicSquareItemFragment target;

  public TopicSquareItemFragment_ViewBinding(TopicSquareItemFragment target, View source) {
    this.target = target;

    // The lookup fails at once if the layout has no R.id.recycler_view or that view is not a
    // RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TopicSquareItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field makes a second unbind call fail at the check above.
    this.target = null;

    target.mRecyclerView = null;
  }
}
