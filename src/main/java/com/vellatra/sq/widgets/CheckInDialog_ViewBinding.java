/*
 * Connects CheckInDialog's layout to its fields and click handlers. The constructor looks up the
 * title, the seven day tiles and the state view. Each tile is bound both to its field and to a
 * debounced listener that calls onViewClicked, and the rule text is wired to onSeeRule. Each
 * clickable view is kept so that unbind can remove its listener; unbind also clears the dialog's
 * fields and throws if called a second time.
 */
package com.vellatra.sq.widgets;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.nukc.stateview.StateView;
import com.vellatra.sq.R;

public class CheckInDialog_ViewBinding implements Unbinder {

  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private CheckInDialog target;

  /**
   * Views that carry listeners, kept so unbind can detach them; tv_rule has no field in the
   * dialog, so ruleView is its only reference.
   */
  private View layout1View;
  private View layout2View;
  private View layout3View;
  private View layout4View;
  private View layout5View;
  private View layout6View;
  private View layout7View;

  private View ruleView;

  public CheckInDialog_ViewBinding(final CheckInDialog target, View source) {

    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    View view;
    // Each tile is looked up once and serves both the field and the click binding; the description
    // string names both in any missing-view error.
    view = Utils.findRequiredView(source, R.id.layout_1, "field 'mLayout1' and method 'onViewClicked'");
    // castView throws if the view found under layout_1 is not a LinearLayout.
    target.mLayout1 = Utils.castView(view, R.id.layout_1, "field 'mLayout1'", LinearLayout.class);
    layout1View = view;
    // Taps that arrive before the main thread runs the re-enable posted by the first tap are
    // ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Tiles 2 to 7 repeat the tile 1 pattern with their own ids and fields, and all of them call
    // the same onViewClicked, which tells them apart by view.
    view = Utils.findRequiredView(source, R.id.layout_2, "field 'mLayout2' and method 'onViewClicked'");
    target.mLayout2 = Utils.castView(view, R.id.layout_2, "field 'mLayout2'", LinearLayout.class);
    layout2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_3, "field 'mLayout3' and method 'onViewClicked'");
    target.mLayout3 = Utils.castView(view, R.id.layout_3, "field 'mLayout3'", LinearLayout.class);
    layout3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_4, "field 'mLayout4' and method 'onViewClicked'");
    target.mLayout4 = Utils.castView(view, R.id.layout_4, "field 'mLayout4'", LinearLayout.class);
    layout4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_5, "field 'mLayout5' and method 'onViewClicked'");
    target.mLayout5 = Utils.castView(view, R.id.layout_5, "field 'mLayout5'", LinearLayout.class);
    layout5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_6, "field 'mLayout6' and method 'onViewClicked'");
    target.mLayout6 = Utils.castView(view, R.id.layout_6, "field 'mLayout6'", LinearLayout.class);
    layout6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_7, "field 'mLayout7' and method 'onViewClicked'");
    target.mLayout7 = Utils.castView(view, R.id.layout_7, "field 'mLayout7'", LinearLayout.class);
    layout7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The state view has no click binding, so only its field is set.
    target.mStateView = Utils.findRequiredViewAsType(source, R.id.state_view, "field 'mStateView'", StateView.class);
    // tv_rule binds a method only, so its view is stored only in ruleView.
    view = Utils.findRequiredView(source, R.id.tv_rule, "method 'onSeeRule'");
    ruleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSeeRule(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CheckInDialog target = this.target;
    if (target == null) {
      // Failing here keeps a second unbind from calling setOnClickListener on views that were
      // already set to null.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Clearing these fields drops the dialog's references to its views once it is unbound.
    target.mTvTitle = null;
    target.mLayout1 = null;
    target.mLayout2 = null;
    target.mLayout3 = null;
    target.mLayout4 = null;
    target.mLayout5 = null;
    target.mLayout6 = null;
    target.mLayout7 = null;
    target.mStateView = null;

    // Removing the listeners stops the views from calling back into the released dialog.
    layout1View.setOnClickListener(null);
    layout1View = null;
    layout2View.setOnClickListener(null);
    layout2View = null;
    layout3View.setOnClickListener(null);
    layout3View = null;
    layout4View.setOnClickListener(null);
    layout4View = null;
    layout5View.setOnClickListener(null);
    layout5View = null;
    layout6View.setOnClickListener(null);
    layout6View = null;
    layout7View.setOnClickListener(null);
    layout7View = null;

    ruleView.setOnClickListener(null);
    ruleView = null;
  }
}
