/*
 * Fills a TopicRecommendHolder's banner image, title and topic-square text fields from the header
 * row's view. The holder's constructor runs this binding through ButterKnife.bind and only then
 * attaches its click listener to mTvTopicSquare, so that field must be set here first. unbind
 * nulls all three fields.
 */
package com.vellatra.sq.fragments.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class TopicListFragment$TopicListAdapter$TopicRecommendHolder_ViewBinding implements Unbinder {
  private TopicListFragment.TopicListAdapter.TopicRecommendHolder target;

  public TopicListFragment$TopicListAdapter$TopicRecommendHolder_ViewBinding(TopicListFragment.TopicListAdapter.TopicRecommendHolder target,
      View source) {
    this.target = target;

    target.mIvBanner = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'mIvBanner'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvTopicSquare = Utils.findRequiredViewAsType(source, R.id.tv_topic_square, "field 'mTvTopicSquare'", TextView.class);
  }

  @Override
  public void unbind() {
    TopicListFragment.TopicListAdapter.TopicRecommendHolder target = this.target;
    // Because target is nulled first, unbind can run only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBanner = null;
    target.mTvTitle = null;
    target.mTvTopicSquare = null;
  }
}
