/*
 * Looks up the cover image, delete icon and position label in a holder's item view and assigns
 * them to the holder's fields, then sets those fields back to null on unbind. The required-view
 * lookup fails if an id is missing or points to a view of another type.
 */
package com.vellatra.sq.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class CommentView$CommentImgVideoAdapter$ImgVideoHolder_ViewBinding implements Unbinder {
  private CommentView.CommentImgVideoAdapter.ImgVideoHolder target;

  public CommentView$CommentImgVideoAdapter$ImgVideoHolder_ViewBinding(
      CommentView.CommentImgVideoAdapter.ImgVideoHolder target, View source) {
    this.target = target;

    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", ImageView.class);
    target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
    target.mTvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'mTvPosition'", TextView.class);
  }

  @Override
  public void unbind() {
    CommentView.CommentImgVideoAdapter.ImgVideoHolder target = this.target;
    // A second unbind throws because the first one set the target reference to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCover = null;
    target.mIvDelete = null;
    target.mTvPosition = null;
  }
}
