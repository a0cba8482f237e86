/*
 * Binds the pull-in screen's toolbar, text field and send button to the views found by id in the
 * source view, and unbind later nulls them. Each lookup throws if the id is missing or the view
 * has another type, so all three fields are set when binding returns.
 */
package com.vellatra.sq.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class DarkRoomPullInActivity_ViewBinding implements Unbinder {
    private DarkRoomPullInActivity target;

    public DarkRoomPullInActivity_ViewBinding(DarkRoomPullInActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
        target.mBtnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'mBtnSend'", Button.class);
    }

    @Override
    public void unbind() {
        DarkRoomPullInActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target before the fields means a repeated unbind throws instead of running
        // twice.
        this.target = null;

        target.mToolbar = null;
        target.mEtContent = null;
        target.mBtnSend = null;
    }
}
