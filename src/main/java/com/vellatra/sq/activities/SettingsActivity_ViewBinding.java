/*
 * ButterKnife binder for SettingsActivity. It fills the three view fields and wires four rows to
 * their click methods through debouncing listeners, keeping each clicked view in a field. The
 * clear-cache row is both a field and a click target, so it is looked up once and then cast.
 * unbind clears the fields and removes each listener, so views that outlive the activity hold no
 * reference back to it.
 */
package com.vellatra.sq.activities;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellatra.sq.R;
import com.vellatra.sq.widgets.SettingLayout;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  private View clearCacheView;
  private View checkVersionView;
  private View aboutView;
  private View rulesView;

  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mBtnLogout = Utils.findRequiredViewAsType(source, R.id.btn_logout, "field 'mBtnLogout'", Button.class);
    View view;
    view = Utils.findRequiredView(source, R.id.layout_clear_cache, "field 'mLayoutClearCache' and method 'onClearCache'");
    target.mLayoutClearCache = Utils.castView(view, R.id.layout_clear_cache, "field 'mLayoutClearCache'", SettingLayout.class);
    clearCacheView = view;
    // DebouncingOnClickListener passes on only the first of several clicks that arrive together,
    // so a double tap does not open the dialog or a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearCache();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_check_version, "method 'onCheckVersion'");
    checkVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckVersion();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_about, "method 'onAboutClick'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_rules, "method 'onRulesClicked'");
    rulesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRulesClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // A second unbind throws, because target is set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mBtnLogout = null;
    target.mLayoutClearCache = null;

    // Each stored view is needed to remove its listener, so the listener is cleared before the
    // reference is dropped.
    clearCacheView.setOnClickListener(null);
    clearCacheView = null;
    checkVersionView.setOnClickListener(null);
    checkVersionView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    rulesView.setOnClickListener(null);
    rulesView = null;
  }
}
