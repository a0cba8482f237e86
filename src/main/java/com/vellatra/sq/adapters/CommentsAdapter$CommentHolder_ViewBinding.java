/*
 * Butter Knife binding for CommentsAdapter.CommentHolder. The constructor looks up the avatar,
 * username, time, up and down like counters, content text and image grid under source and assigns
 * each one to the holder's field. findRequiredViewAsType fails with the quoted field name when a
 * view is missing or has the wrong type. unbind drops the target first, then clears every one of
 * those fields.
 */
package com.vellatra.sq.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class CommentsAdapter$CommentHolder_ViewBinding implements Unbinder {
  private CommentsAdapter.CommentHolder target;

  /**
   * CommentHolder's constructor creates this binding through ButterKnife.bind, before it attaches
   * any listeners to the fields.
   */
  public CommentsAdapter$CommentHolder_ViewBinding(CommentsAdapter.CommentHolder target,
      View source) {
    this.target = target;

    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvCommentLikeUp = Utils.findRequiredViewAsType(source, R.id.tv_comment_like_up, "field 'mTvCommentLikeUp'", TextView.class);
    target.mTvCommentLikeDown = Utils.findRequiredViewAsType(source, R.id.tv_comment_like_down, "field 'mTvCommentLikeDown'", TextView.class);
    target.mTvCommentContent = Utils.findRequiredViewAsType(source, R.id.tv_comment_content, "field 'mTvCommentContent'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CommentsAdapter.CommentHolder target = this.target;
    // target is set to null right after this check, so a repeated unbind fails fast instead of
    // silently re-clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAvatar = null;
    target.mTvUsername = null;
    target.mTvTime = null;
    target.mTvCommentLikeUp = null;
    target.mTvCommentLikeDown = null;
    target.mTvCommentContent = null;
    target.mRecyclerView = null;
  }
}
