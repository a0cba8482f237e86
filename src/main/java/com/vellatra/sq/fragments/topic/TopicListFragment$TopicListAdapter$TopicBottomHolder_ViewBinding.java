/*
 * Links a TopicBottomHolder to its row: the constructor finds the tv_bottom TextView in the row
 * view and stores it in mTvBottom, and unbind nulls that field again.
 */
package com.vellatra.sq.fragments.topic;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class TopicListFragment$TopicListAdapter$TopicBottomHolder_ViewBinding implements Unbinder {
  private TopicListFragment.TopicListAdapter.TopicBottomHolder target;

  public TopicListFragment$TopicListAdapter$TopicBottomHolder_ViewBinding(TopicListFragment.TopicListAdapter.TopicBottomHolder target,
      View source) {
    this.target = target;

    target.mTvBottom = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'mTvBottom'", TextView.class);
  }

  @Override
  public void unbind() {
    TopicListFragment.TopicListAdapter.TopicBottomHolder target = this.target;
    // Clearing target first makes unbinding one-shot, so a second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvBottom = null;
  }
}
