/*
 * Fills the three view fields of an ImgVideoHolder from its item view and clears them again on
 * unbind. The constructor looks each view up by id and fails if a view is missing or of the wrong
 * type. unbind may run once; a second call throws.
 */
package com.vellatra.sq.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class CommentDialog$CommentImgVideoAdapter$ImgVideoHolder_ViewBinding implements Unbinder {
  private CommentDialog.CommentImgVideoAdapter.ImgVideoHolder target;

  public CommentDialog$CommentImgVideoAdapter$ImgVideoHolder_ViewBinding(
      CommentDialog.CommentImgVideoAdapter.ImgVideoHolder target, View source) {
    this.target = target;

    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", ImageView.class);
    target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
    target.mTvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'mTvPosition'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentDialog.CommentImgVideoAdapter.ImgVideoHolder target = this.target;
    // A null target shows that unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCover = null;
    target.mIvDelete = null;
    target.mTvPosition = null;
  }
}
