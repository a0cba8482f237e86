/*
 * Binds the nickname screen's toolbar, text field and confirm button to the activity's fields by
 * view id, and clears them again on unbind.
 */
package com.vellatra.sq.activities.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class UpdateUserNameActivity_ViewBinding implements Unbinder {
    private UpdateUserNameActivity target;

    public UpdateUserNameActivity_ViewBinding(UpdateUserNameActivity target, View source) {
        this.target = target;

        // A missing id or wrong view class throws here, before onCreate touches any of these
        // fields.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mEtUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'mEtUsername'", EditText.class);
        target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    }

    @Override
    public void unbind() {
        UpdateUserNameActivity target = this.target;
        // Calling unbind a second time throws, because the first call drops the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mEtUsername = null;
        target.mBtnConfirm = null;
    }
}
