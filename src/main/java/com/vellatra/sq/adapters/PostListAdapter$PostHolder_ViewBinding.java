/*
 * Connects a post row's holder fields to the views in its inflated layout, and releases them
 * later. The constructor looks up each of the seventeen views by id, casts it to its widget type
 * and stores it in the matching holder field; unbind nulls those same fields. This object keeps a
 * reference to the holder until unbind runs, and unbind can run only once.
 */
package com.vellatra.sq.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class PostListAdapter$PostHolder_ViewBinding implements Unbinder {
  private PostListAdapter.PostHolder target;

  /**
   * Each lookup searches the given source view. If an id is missing, or its view is not of the
   * requested class, the lookup throws, and the quoted field name is the text that names the field
   * in that error. So the row layout must contain every one of these ids.
   */
  public PostListAdapter$PostHolder_ViewBinding(PostListAdapter.PostHolder target, View source) {
    this.target = target;

    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
    target.mIvClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'mTvTag'", TextView.class);
    target.mTvShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'mTvShare'", TextView.class);
    target.mTvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'mTvComment'", TextView.class);
    target.mTvLikeUp = Utils.findRequiredViewAsType(source, R.id.tv_like_up, "field 'mTvLikeUp'", TextView.class);
    target.mTvLikeDown = Utils.findRequiredViewAsType(source, R.id.tv_like_down, "field 'mTvLikeDown'", TextView.class);
    target.mTvFollowUser = Utils.findRequiredViewAsType(source, R.id.tv_follow_user, "field 'mTvFollowUser'", TextView.class);
    target.mTvShenpingLikeUp = Utils.findRequiredViewAsType(source, R.id.tv_shenping_like_up, "field 'mTvShenpingLikeUp'", TextView.class);
    target.mTvShenpingLikeDown = Utils.findRequiredViewAsType(source, R.id.tv_shenping_like_down, "field 'mTvShenpingLikeDown'", TextView.class);
    target.mTvShenpingContent = Utils.findRequiredViewAsType(source, R.id.tv_shenping_content, "field 'mTvShenpingContent'", TextView.class);
    target.mRecyclerViewShenping = Utils.findRequiredViewAsType(source, R.id.recycler_view_shenping, "field 'mRecyclerViewShenping'", RecyclerView.class);
    target.mLayoutShenping = Utils.findRequiredViewAsType(source, R.id.layout_shenping, "field 'mLayoutShenping'", ConstraintLayout.class);
    target.mTvDeletePost = Utils.findRequiredViewAsType(source, R.id.tv_delete_post, "field 'mTvDeletePost'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is cleared before the holder's fields are
    // nulled. A second call therefore finds null and throws instead of clearing again.
    PostListAdapter.PostHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field drops the holder's references to the row's views, so any holder
    // code that runs after this must not touch them.
    target.mIvAvatar = null;
    target.mTvUsername = null;
    target.mIvClose = null;
    target.mTvContent = null;
    target.mRecyclerView = null;
    target.mTvTag = null;
    target.mTvShare = null;
    target.mTvComment = null;
    target.mTvLikeUp = null;
    target.mTvLikeDown = null;
    target.mTvFollowUser = null;
    target.mTvShenpingLikeUp = null;
    target.mTvShenpingLikeDown = null;
    target.mTvShenpingContent = null;
    target.mRecyclerViewShenping = null;
    target.mLayoutShenping = null;
    target.mTvDeletePost = null;
  }
}
