/*
 * Connects the category row's text view to CategoryHolder.mTvTagCategory when the holder calls
 * ButterKnife.bind, and clears it again on unbind, which may run only once.
 */
package com.vellatra.sq.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class TagsActivity$TagAdapter$CategoryHolder_ViewBinding implements Unbinder {
  private TagsActivity.TagAdapter.CategoryHolder mTarget;

  public TagsActivity$TagAdapter$CategoryHolder_ViewBinding(
      TagsActivity.TagAdapter.CategoryHolder target, View source) {
    this.mTarget = target;

    target.mTvTagCategory = Utils.findRequiredViewAsType(source, R.id.tv_tag_category, "field 'mTvTagCategory'", TextView.class);
  }

  @Override
  public void unbind() {
    TagsActivity.TagAdapter.CategoryHolder target = this.mTarget;
    // A second unbind finds mTarget already null and throws.
    if(this.mTarget == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.mTarget = null;


      target.mTvTagCategory = null;
    }
  }
}
