/*
 * Connects WelcomeActivity's pager field and its next and skip chips. The constructor finds the
 * views and wires clicks to onNext and onSkip; unbind detaches the listeners and clears every
 * reference.
 */
package com.vellatra.sq.activities;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
    private WelcomeActivity activity;
    private View nextView;
    private View skipView;

    public WelcomeActivity_ViewBinding(WelcomeActivity activity, View view) {
        this.activity = activity;
        activity.mViewPager = Utils.findRequiredViewAsType(view, R.id.view_pager, "field 'mViewPager'", ViewPager.class);

        nextView = Utils.findRequiredView(view, R.id.chip_next, "method 'onNext'");
        // The debouncing listener drops clicks that arrive in quick succession, so a double tap on
        // next does not advance two pages at once.
        nextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onNext();
            }
        });
        skipView = Utils.findRequiredView(view, R.id.chip_skip, "method 'onSkip'");
        skipView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onSkip();
            }
        });
    }

    @Override
    public void unbind() {
        WelcomeActivity target = this.activity;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        target.mViewPager = null;
        // Listeners are removed before the view fields are nulled, because the views can outlive
        // this binder and would otherwise still call into the activity.
        nextView.setOnClickListener(null);
        this.nextView = null;
        skipView.setOnClickListener(null);
        this.skipView = null;
    }
}
