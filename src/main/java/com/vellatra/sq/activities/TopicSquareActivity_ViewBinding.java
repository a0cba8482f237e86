/*
 * Binds TopicSquareActivity's five @BindView fields to views found under the given root and clears
 * them again on unbind; ButterKnife.bind(this) in the activity's onCreate constructs it.
 */
package com.vellatra.sq.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.vellatra.sq.R;

public class TopicSquareActivity_ViewBinding implements Unbinder {
    private TopicSquareActivity activity;

    public TopicSquareActivity_ViewBinding(TopicSquareActivity activity, View source) {
        this.activity = activity;
        // Each lookup throws if the id is missing or the view has another type, so a mismatched
        // layout fails at bind time with the quoted field name in the message.
        activity.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        activity.mTvCreate = Utils.findRequiredViewAsType(source, R.id.tv_create, "field 'mTvCreate'", TextView.class);
        activity.mLayoutToolbar = Utils.findRequiredViewAsType(source, R.id.layout_toolbar, "field 'mLayoutToolbar'", LinearLayout.class);
        activity.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
        activity.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        TopicSquareActivity target = this.activity;
        // Clearing the activity reference first makes a second unbind fail fast instead of nulling
        // the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        target.mIvBack = null;
        target.mTvCreate = null;
        target.mLayoutToolbar = null;
        target.mTabLayout = null;
        target.mViewPager = null;
    }
}
