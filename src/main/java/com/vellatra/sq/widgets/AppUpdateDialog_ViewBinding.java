/*
 * Connects AppUpdateDialog's layout to its fields and click handler. The constructor looks up the
 * two text views and attaches debounced listeners to the no and yes chips, each calling
 * onViewClicked, and keeps those chips so unbind can detach them. unbind clears the dialog's view
 * fields and the listeners, and it may be called only once.
 */
package com.vellatra.sq.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class AppUpdateDialog_ViewBinding implements Unbinder {

  private AppUpdateDialog target;

  private View chipNoView;
  private View chipYesView;

  public AppUpdateDialog_ViewBinding(final AppUpdateDialog target, View source) {

    this.target = target;

    // These lookups throw if an id is missing from the layout, and the error message names the
    // field or method involved.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.chip_no, "method 'onViewClicked'");
    chipNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chip_yes, "method 'onViewClicked'");
    chipYesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AppUpdateDialog target = this.target;
    if (target == null) {
      // A second unbind finds target already cleared and fails here.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTvTitle = null;
    target.mTvContent = null;

    chipNoView.setOnClickListener(null);
    chipNoView = null;
    chipYesView.setOnClickListener(null);
    chipYesView = null;
  }
}
