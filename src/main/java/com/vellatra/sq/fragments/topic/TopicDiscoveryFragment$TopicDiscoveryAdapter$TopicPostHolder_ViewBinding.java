/*
 * Fills a topic post row holder's view fields and later clears them again. The constructor looks
 * up each child view of the row by its id in `source`, checks that it has the expected type, and
 * stores it in the matching holder field. A missing id or a wrong view type makes the lookup
 * throw, with the quoted field name in the message. `unbind` sets the same ten fields back to null
 * and may run only once per binding.
 */
package com.vellatra.sq.fragments.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class TopicDiscoveryFragment$TopicDiscoveryAdapter$TopicPostHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. It is set to null by the first unbind, and that null is how a second
   * unbind is detected.
   */
  private TopicDiscoveryFragment.TopicDiscoveryAdapter.TopicPostHolder mTarget;

  public TopicDiscoveryFragment$TopicDiscoveryAdapter$TopicPostHolder_ViewBinding(TopicDiscoveryFragment.TopicDiscoveryAdapter.TopicPostHolder target,
      View source) {
    this.mTarget = target;

    // All lookups run during construction, so every field is filled before the holder's own
    // constructor goes on to attach its click listeners.
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", ImageView.class);
    target.mTvTagName = Utils.findRequiredViewAsType(source, R.id.tv_tag_name, "field 'mTvTagName'", TextView.class);
    target.mTvTagContent = Utils.findRequiredViewAsType(source, R.id.tv_tag_content, "field 'mTvTagContent'", TextView.class);
    target.mTvPostContent = Utils.findRequiredViewAsType(source, R.id.tv_post_content, "field 'mTvPostContent'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvPostCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_post_comment_count, "field 'mTvPostCommentCount'", TextView.class);
    target.mTvLikeUp = Utils.findRequiredViewAsType(source, R.id.tv_like_up, "field 'mTvLikeUp'", TextView.class);
    target.mTvLikeDown = Utils.findRequiredViewAsType(source, R.id.tv_like_down, "field 'mTvLikeDown'", TextView.class);
    target.mLayoutPost = Utils.findRequiredViewAsType(source, R.id.layout_post, "field 'mLayoutPost'", ConstraintLayout.class);
    target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
  }

  @Override
  public void unbind() {
    TopicDiscoveryFragment.TopicDiscoveryAdapter.TopicPostHolder target = this.mTarget;
    // Clearing twice is treated as an error rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first, so this binding no longer holds the holder even though the
    // fields are cleared afterwards.
    this.mTarget = null;

    target.mIvCover = null;
    target.mTvTagName = null;
    target.mTvTagContent = null;
    target.mTvPostContent = null;
    target.mRecyclerView = null;
    target.mTvPostCommentCount = null;
    target.mTvLikeUp = null;
    target.mTvLikeDown = null;
    target.mLayoutPost = null;
    target.mTvUsername = null;
  }
}
