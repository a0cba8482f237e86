/*
 * Wires CloseCover's close icon. The constructor finds iv_close in the cover view, stores it in
 * mCloseIcon and routes clicks to onViewClick. unbind() undoes both.
 */
package com.vellatra.sq.player.cover;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class CloseCover_ViewBinding implements Unbinder {
    private CloseCover target;

    private View closeIconView;

    public CloseCover_ViewBinding(final CloseCover target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if iv_close is missing from the layout, using this description
        // to name the field and method that need it.
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'mCloseIcon' and method 'onViewClick'");
        target.mCloseIcon = Utils.castView(view, R.id.iv_close, "field 'mCloseIcon'", ImageView.class);
        closeIconView = view;
        // DebouncingOnClickListener filters rapid repeat clicks before calling onViewClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        CloseCover target = this.target;
        // A second unbind() throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCloseIcon = null;

        closeIconView.setOnClickListener(null);
        closeIconView = null;
    }
}
