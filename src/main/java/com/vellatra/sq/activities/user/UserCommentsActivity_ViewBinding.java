package com.vellatra.sq.activities.user;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

/**
 * Binds UserCommentsActivity's toolbar field to the layout and clears it on unbind; a second
 * unbind throws.
 */
public class UserCommentsActivity_ViewBinding implements Unbinder {
  private UserCommentsActivity target;

  public UserCommentsActivity_ViewBinding(UserCommentsActivity target, View source) {
    this.target = target;

    // Fails at once if the layout lacks a Toolbar with this id.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    UserCommentsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
