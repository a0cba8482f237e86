/*
 * Connects the six views of the tags screen to TagsActivity's fields when ButterKnife.bind(this)
 * runs in onCreate, and nulls them all on unbind. The binding keeps the activity only until
 * unbind; a second unbind throws because mTarget is then null.
 */
package com.vellatra.sq.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.nukc.stateview.StateView;
import com.vellatra.sq.R;

public class TagsActivity_ViewBinding implements Unbinder {
  private TagsActivity mTarget;

  public TagsActivity_ViewBinding(TagsActivity target, View source) {
    this.mTarget = target;

    // If an id is absent from the layout or belongs to another view type, binding stops with an
    // error naming the quoted field, so activity_tags must contain all six views.
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
    target.mIvClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    target.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.layout_toolbar, "field 'mLayoutToolbar'", LinearLayout.class);
    target.mRvCategories = Utils.findRequiredViewAsType(source, R.id.rv_categories, "field 'mRvCategories'", RecyclerView.class);
    target.mRvTags = Utils.findRequiredViewAsType(source, R.id.rv_tags, "field 'mRvTags'", RecyclerView.class);
    target.mStateViewCategories = Utils.findRequiredViewAsType(source, R.id.state_view_categories, "field 'mStateViewCategories'", StateView.class);
  }

  @Override
  public void unbind() {
    TagsActivity target = this.mTarget;
    if(this.mTarget == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      // mTarget is cleared before the fields so that the binding itself no longer holds the
      // activity.
      this.mTarget = null;


      target.mEtSearch = null;
      target.mIvClose = null;
      target.mLayoutToolbar = null;
      target.mRvCategories = null;
      target.mRvTags = null;
      target.mStateViewCategories = null;
    }
  }
}
