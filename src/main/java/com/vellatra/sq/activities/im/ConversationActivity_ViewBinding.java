/*
 * Fills ConversationActivity's title text view and toolbar fields from the given root view and
 * nulls them on unbind; each lookup throws if its id is missing or of another type.
 */
package com.vellatra.sq.activities.im;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class ConversationActivity_ViewBinding implements Unbinder {
    private ConversationActivity activity;

    public ConversationActivity_ViewBinding(ConversationActivity activity, View source) {
        this.activity = activity;
        activity.mTvTitleToolbar = Utils.findRequiredViewAsType(source, R.id.tv_title_toolbar, "field 'mTvTitleToolbar'", TextView.class);
        activity.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        ConversationActivity target = this.activity;
        // A second unbind throws, because the activity reference was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        target.mTvTitleToolbar = null;
        target.mToolbar = null;
    }
}
