/*
 * Connects HomeFragment's four view fields to views found by id in its inflated layout, and clears
 * them again on unbind. Each instance serves a single bind and unbind cycle.
 */
package com.vellatra.sq.fragments;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.vellatra.sq.R;

public class HomeFragment_ViewBinding implements Unbinder {
    private HomeFragment target;

    public HomeFragment_ViewBinding(HomeFragment target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing from source, or, for the typed ones, if
        // the view has another type. The field name appears in the error.
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        target.mViewTop = Utils.findRequiredView(source, R.id.view_top, "field 'mViewTop'");
        target.mIvSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'mIvSearch'", ImageView.class);
    }

    @Override
    public void unbind() {
        HomeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before the fields are cleared, so a second unbind hits the check
        // above and throws instead of clearing twice.
        this.target = null;

        target.mTabLayout = null;
        target.mViewPager = null;
        target.mViewTop = null;
        target.mIvSearch = null;
    }
}
