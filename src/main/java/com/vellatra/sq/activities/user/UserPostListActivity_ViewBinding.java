/*
 * Butter Knife binding for UserPostListActivity. The constructor finds the toolbar and title views
 * under source and writes them into the activity's fields, failing if an id is missing or has the
 * wrong type. unbind nulls them again.
 */
package com.vellatra.sq.activities.user;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class UserPostListActivity_ViewBinding implements Unbinder {
  private UserPostListActivity target;

  public UserPostListActivity_ViewBinding(UserPostListActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvTitleToolbar = Utils.findRequiredViewAsType(source, R.id.tv_title_toolbar, "field 'mTvTitleToolbar'", TextView.class);
  }

  @Override
  public void unbind() {
    UserPostListActivity target = this.target;
    // Nulling target below makes a second unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTvTitleToolbar = null;
  }
}
