/*
 * Looks up every view that a comment row's holder needs, by resource id, and stores each one on
 * the matching holder field. ButterKnife.bind in the CommentHolder constructor creates this
 * object, so the fields are filled before that constructor attaches its listeners. The object
 * keeps the holder only so that unbind can null the same thirteen fields again, and it can be
 * unbound only once.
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

public class PostDetailAdapter$CommentHolder_ViewBinding implements Unbinder {
  private PostDetailAdapter.CommentHolder target;

  public PostDetailAdapter$CommentHolder_ViewBinding(PostDetailAdapter.CommentHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the inflated row or the view found is not of
    // the given class. The quoted text names the field in that error.
    target.mIvShenpingFlag = Utils.findRequiredViewAsType(source, R.id.iv_shenping_flag, "field 'mIvShenpingFlag'", ImageView.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvCommentLikeUp = Utils.findRequiredViewAsType(source, R.id.tv_comment_like_up, "field 'mTvCommentLikeUp'", TextView.class);
    target.mTvCommentLikeDown = Utils.findRequiredViewAsType(source, R.id.tv_comment_like_down, "field 'mTvCommentLikeDown'", TextView.class);
    target.mTvCommentContent = Utils.findRequiredViewAsType(source, R.id.tv_comment_content, "field 'mTvCommentContent'", TextView.class);
    // mTvCommentShare is checked against ImageView, matching its declared type in CommentHolder.
    target.mTvCommentShare = Utils.findRequiredViewAsType(source, R.id.tv_comment_share, "field 'mTvCommentShare'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvReply1 = Utils.findRequiredViewAsType(source, R.id.tv_reply1, "field 'mTvReply1'", TextView.class);
    target.mTvReply2 = Utils.findRequiredViewAsType(source, R.id.tv_reply2, "field 'mTvReply2'", TextView.class);
    target.mTvMoreReply = Utils.findRequiredViewAsType(source, R.id.tv_more_reply, "field 'mTvMoreReply'", TextView.class);
    target.mLayoutReply = Utils.findRequiredViewAsType(source, R.id.layout_reply, "field 'mLayoutReply'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    PostDetailAdapter.CommentHolder target = this.target;
    // The holder reference is cleared before the fields are, so a second unbind finds null here
    // and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvShenpingFlag = null;
    target.mIvAvatar = null;
    target.mTvUsername = null;
    target.mTvTime = null;
    target.mTvCommentLikeUp = null;
    target.mTvCommentLikeDown = null;
    target.mTvCommentContent = null;
    target.mTvCommentShare = null;
    target.mRecyclerView = null;
    target.mTvReply1 = null;
    target.mTvReply2 = null;
    target.mTvMoreReply = null;
    target.mLayoutReply = null;
  }
}
