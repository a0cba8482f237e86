/*
 * Fills the eleven view fields of the post row's PostHolder from the inflated layout when
 * ButterKnife.bind runs in the holder's constructor, before any click listeners are attached to
 * those views. unbind nulls the same fields and drops the holder reference, and a second call
 * throws.
 */
package com.vellatra.sq.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class PostDetailAdapter$PostHolder_ViewBinding implements Unbinder {
  private PostDetailAdapter.PostHolder target;

  public PostDetailAdapter$PostHolder_ViewBinding(PostDetailAdapter.PostHolder target, View source) {
    this.target = target;

    // A missing id, or a view of another class, makes the lookup throw with the field named from
    // the quoted string, so the layout must provide every one of these ids.
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'mTvTag'", TextView.class);
    target.mTvShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'mTvShare'", TextView.class);
    target.mTvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'mTvComment'", TextView.class);
    target.mTvLikeUp = Utils.findRequiredViewAsType(source, R.id.tv_like_up, "field 'mTvLikeUp'", TextView.class);
    target.mTvLikeDown = Utils.findRequiredViewAsType(source, R.id.tv_like_down, "field 'mTvLikeDown'", TextView.class);
    target.mTvFollowUser = Utils.findRequiredViewAsType(source, R.id.tv_follow_user, "field 'mTvFollowUser'", TextView.class);
  }

  @Override
  public void unbind() {
    PostDetailAdapter.PostHolder target = this.target;
    // Reading into a local first lets the reference be cleared before the fields are, so a
    // repeated unbind call fails at once rather than touching the holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAvatar = null;
    target.mTvUsername = null;
    target.mTvTime = null;
    target.mTvContent = null;
    target.mRecyclerView = null;
    target.mTvTag = null;
    target.mTvShare = null;
    target.mTvComment = null;
    target.mTvLikeUp = null;
    target.mTvLikeDown = null;
    target.mTvFollowUser = null;
  }
}
