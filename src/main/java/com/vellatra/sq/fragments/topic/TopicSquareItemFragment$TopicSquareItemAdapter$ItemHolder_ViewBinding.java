/*
 * Fills an ItemHolder's cover, name, content and follow-tag fields from a topic-square row by id,
 * so bindItem can set them. Each lookup fails with an exception if its view is missing or of
 * another type. unbind nulls all four fields.
 */
package com.vellatra.sq.fragments.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class TopicSquareItemFragment$TopicSquareItemAdapter$ItemHolder_ViewBinding implements Unbinder {
  private TopicSquareItemFragment.TopicSquareItemAdapter.ItemHolder target;

  public TopicSquareItemFragment$TopicSquareItemAdapter$ItemHolder_ViewBinding(TopicSquareItemFragment.TopicSquareItemAdapter.ItemHolder target,
      View source) {
    this.target = target;

    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mTvFollowTag = Utils.findRequiredViewAsType(source, R.id.tv_follow_tag, "field 'mTvFollowTag'", TextView.class);
  }

  @Override
  public void unbind() {
    TopicSquareItemFragment.TopicSquareItemAdapter.ItemHolder target = this.target;
    // The target is set to null before the fields are cleared, so a second unbind throws
    // IllegalStateException rather than running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCover = null;
    target.mTvName = null;
    target.mTvContent = null;
    target.mTvFollowTag = null;
  }
}
