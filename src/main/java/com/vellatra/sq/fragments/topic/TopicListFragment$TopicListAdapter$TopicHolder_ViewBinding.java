/*
 * Fills a TopicHolder's cover ImageView and name TextView from the tag row's view, which
 * onBindViewHolder later sets from a Tag. unbind nulls both fields again.
 */
package com.vellatra.sq.fragments.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class TopicListFragment$TopicListAdapter$TopicHolder_ViewBinding implements Unbinder {
  private TopicListFragment.TopicListAdapter.TopicHolder target;

  public TopicListFragment$TopicListAdapter$TopicHolder_ViewBinding(TopicListFragment.TopicListAdapter.TopicHolder target,
      View source) {
    this.target = target;

    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
  }

  @Override
  public void unbind() {
    TopicListFragment.TopicListAdapter.TopicHolder target = this.target;
    // A null target means this binding was already unbound once, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCover = null;
    target.mTvName = null;
  }
}
