/*
 * Binds the single sort control of the comment title row to CommentTitleHolder.mTvOrderBy during
 * ButterKnife.bind, and throws if that id is missing from the layout. unbind nulls the field again
 * and throws if it is called a second time.
 */
package com.vellatra.sq.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class PostDetailAdapter$CommentTitleHolder_ViewBinding implements Unbinder {
  private PostDetailAdapter.CommentTitleHolder target;

  public PostDetailAdapter$CommentTitleHolder_ViewBinding(PostDetailAdapter.CommentTitleHolder target,
      View source) {
    this.target = target;

    target.mTvOrderBy = Utils.findRequiredViewAsType(source, R.id.tv_order_by, "field 'mTvOrderBy'", TextView.class);
  }

  @Override
  public void unbind() {
    PostDetailAdapter.CommentTitleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvOrderBy = null;
  }
}
