/*
 * Binds CollectionPostListActivity's toolbar and title view from the inflated layout, and clears
 * them again. The constructor fails if either id is missing or holds another view type. unbind
 * nulls both fields and can run only once; a second call throws.
 */
package com.vellatra.sq.activities.user;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class CollectionPostListActivity_ViewBinding implements Unbinder {
  private CollectionPostListActivity target;

  public CollectionPostListActivity_ViewBinding(CollectionPostListActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvTitleToolbar = Utils.findRequiredViewAsType(source, R.id.tv_title_toolbar, "field 'mTvTitleToolbar'", TextView.class);
  }

  @Override
  public void unbind() {
    CollectionPostListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTvTitleToolbar = null;
  }
}
