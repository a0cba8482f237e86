/*
 * Connects a layout to CreateTagActivity for the time between construction and a single call to
 * unbind. The constructor fills every field from the given root and fails on the first view that
 * is missing or of the wrong type. unbind nulls those fields again and detaches the click
 * listener, so the view no longer holds a reference to the activity.
 */
package com.vellatra.sq.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

/**
 * Wires CreateTagActivity's fields from the layout root, and makes clicks on tv_create_toolbar
 * call onCreateClick.
 */
public class CreateTagActivity_ViewBinding implements Unbinder {
  private CreateTagActivity target;

  /**
   * Keeps the clickable view so unbind can remove its listener after the target's own field has
   * been nulled.
   */
  private View viewCreateToolbar;

  public CreateTagActivity_ViewBinding(final CreateTagActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitleToolbar = Utils.findRequiredViewAsType(source, R.id.tv_title_toolbar, "field 'mTvTitleToolbar'", TextView.class);
    // This lookup is made once and used both for the field and for the listener; its description
    // names both uses, so a missing id reports them together.
    view = Utils.findRequiredView(source, R.id.tv_create_toolbar, "field 'mTvCreateToolbar' and method 'onCreateClick'");
    target.mTvCreateToolbar = Utils.castView(view, R.id.tv_create_toolbar, "field 'mTvCreateToolbar'", TextView.class);
    viewCreateToolbar = view;
    // The debouncing listener drops repeat clicks that arrive before the first one has been
    // handled, so a fast double tap normally calls onCreateClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCreateClick();
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mIvAddImage = Utils.findRequiredViewAsType(source, R.id.iv_add_image, "field 'mIvAddImage'", ImageView.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    target.mEtDesignation = Utils.findRequiredViewAsType(source, R.id.et_designation, "field 'mEtDesignation'", EditText.class);
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
  }

  @Override
  public void unbind() {
    CreateTagActivity target = this.target;
    // The first call clears target, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitleToolbar = null;
    target.mTvCreateToolbar = null;
    target.mToolbar = null;
    target.mIvAddImage = null;
    target.mEtName = null;
    target.mEtDesignation = null;
    target.mEtContent = null;

    // Removing the listener drops the anonymous class's captured reference to the activity.
    viewCreateToolbar.setOnClickListener(null);
    viewCreateToolbar = null;
  }
}
