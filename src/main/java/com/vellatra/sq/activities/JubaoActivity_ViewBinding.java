/*
 * Fills JubaoActivity's toolbar, text field and send button from the layout root and clears them
 * on unbind. It attaches no listeners, because the activity sets its own in onCreate. A missing
 * view fails the constructor, and a second unbind throws because target is already null.
 */
package com.vellatra.sq.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class JubaoActivity_ViewBinding implements Unbinder {
  private JubaoActivity target;

  public JubaoActivity_ViewBinding(JubaoActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
    target.mBtnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'mBtnSend'", Button.class);
  }

  @Override
  public void unbind() {
    JubaoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mEtContent = null;
    target.mBtnSend = null;
  }
}
