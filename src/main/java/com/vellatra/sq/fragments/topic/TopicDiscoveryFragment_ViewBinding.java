/*
 * Fills the fragment's list and refresh layout fields by id and type from the inflated view, and
 * sets both to null on unbind. `onCreateView` binds the fragment and `onDestroyView` unbinds it.
 */
package com.vellatra.sq.fragments.topic;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class TopicDiscoveryFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; it is null after the first unbind.
   */
  private TopicDiscoveryFragment mTarget;

  public TopicDiscoveryFragment_ViewBinding(TopicDiscoveryFragment target, View source) {
    this.mTarget = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    TopicDiscoveryFragment target = this.mTarget;
    // A repeated unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.mTarget = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
