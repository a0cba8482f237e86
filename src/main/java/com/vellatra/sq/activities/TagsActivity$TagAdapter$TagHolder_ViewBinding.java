/*
 * Looks up a tag row's cover image, name and description views by id and stores them on the
 * TagHolder, then on unbind drops the holder and nulls those three fields. Unbinding twice throws,
 * because the first call clears mTarget.
 */
package com.vellatra.sq.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class TagsActivity$TagAdapter$TagHolder_ViewBinding implements Unbinder {
  private TagsActivity.TagAdapter.TagHolder mTarget;

  public TagsActivity$TagAdapter$TagHolder_ViewBinding(
      TagsActivity.TagAdapter.TagHolder target, View source) {
    this.mTarget = target;

    // If the id is missing from source or its view is the wrong type, binding fails here, and the
    // quoted field name appears in the error.
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'mTvText'", TextView.class);
  }

  @Override
  public void unbind() {
    TagsActivity.TagAdapter.TagHolder target = this.mTarget;
    if(this.mTarget == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.mTarget = null;


      target.mIvCover = null;
      target.mTvName = null;
      target.mTvText = null;
    }
  }
}
