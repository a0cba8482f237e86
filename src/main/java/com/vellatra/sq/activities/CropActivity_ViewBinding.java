/*
 * Binds CropActivity's toolbar and routes clicks on the tv_crop view to onCrop. It keeps that view
 * so unbind can detach the listener.
 */
package com.vellatra.sq.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class CropActivity_ViewBinding implements Unbinder {
  private CropActivity target;

  /**
   * Held only so unbind can clear the listener.
   */
  private View viewCrop;

  public CropActivity_ViewBinding(final CropActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // Only the click is bound for tv_crop; no field receives this view.
    view = Utils.findRequiredView(source, R.id.tv_crop, "method 'onCrop'");
    viewCrop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCrop();
      }
    });
  }

  @Override
  public void unbind() {
    CropActivity target = this.target;
    // The first call clears target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;

    viewCrop.setOnClickListener(null);
    viewCrop = null;
  }
}
