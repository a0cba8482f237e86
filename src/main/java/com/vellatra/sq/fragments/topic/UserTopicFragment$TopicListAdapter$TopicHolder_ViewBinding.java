/*
 * Binds a topic row's cover image and name text from the row view into the holder's fields, and
 * nulls both fields on unbind. The target reference is cleared first, so a second unbind call
 * throws.
 */
package com.vellatra.sq.fragments.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class UserTopicFragment$TopicListAdapter$TopicHolder_ViewBinding implements Unbinder {
  private UserTopicFragment.TopicListAdapter.TopicHolder target;

  public UserTopicFragment$TopicListAdapter$TopicHolder_ViewBinding(UserTopicFragment.TopicListAdapter.TopicHolder target,
      View source) {
    this.target = target;

    // Each lookup fails immediately if the row layout lacks the id or holds a view of another
    // type, so onBindViewHolder never meets a null field.
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
  }

  @Override
  public void unbind() {
    UserTopicFragment.TopicListAdapter.TopicHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCover = null;
    target.mTvName = null;
  }
}
