/*
 * Wires the nine view fields of an OperateHolder to the child views of source that carry the
 * matching ids, and unbind sets them back to null. ButterKnife.bind(this, itemView) in the
 * OperateHolder constructor reaches this class before the holder sets its avatar and username
 * listeners, which need these fields. findRequiredViewAsType throws when an id is missing or the
 * view has another type, and its message names the quoted field.
 */
package com.vellatra.sq.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class RemindActivity$RemindAdapter$OperateHolder_ViewBinding implements Unbinder {
  private RemindActivity.RemindAdapter.OperateHolder target;

  public RemindActivity$RemindAdapter$OperateHolder_ViewBinding(RemindActivity.RemindAdapter.OperateHolder target,
      View source) {
    this.target = target;

    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mBtnReply = Utils.findRequiredViewAsType(source, R.id.btn_reply, "field 'mBtnReply'", Button.class);
    target.mTvBeComment = Utils.findRequiredViewAsType(source, R.id.tv_be_comment, "field 'mTvBeComment'", TextView.class);
    target.mIvPost = Utils.findRequiredViewAsType(source, R.id.iv_post, "field 'mIvPost'", ImageView.class);
    target.mTvPostUsername = Utils.findRequiredViewAsType(source, R.id.tv_post_username, "field 'mTvPostUsername'", TextView.class);
    target.mTvPostContent = Utils.findRequiredViewAsType(source, R.id.tv_post_content, "field 'mTvPostContent'", TextView.class);
    // mTvOperate takes the text that bindOperateHolder picks, depending on whether a post or a
    // comment was acted on.
    target.mTvOperate = Utils.findRequiredViewAsType(source, R.id.tv_operate, "field 'mTvOperate'", TextView.class);
  }

  @Override
  public void unbind() {
    RemindActivity.RemindAdapter.OperateHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Once target is null, any later unbind call throws instead of clearing again.
    this.target = null;

    target.mIvAvatar = null;
    target.mTvUsername = null;
    target.mTvTime = null;
    target.mBtnReply = null;
    target.mTvBeComment = null;
    target.mIvPost = null;
    target.mTvPostUsername = null;
    target.mTvPostContent = null;
    target.mTvOperate = null;
  }
}
