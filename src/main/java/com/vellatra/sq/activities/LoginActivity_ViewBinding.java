/*
 * Binds LoginActivity to its layout. The constructor looks up each required view in source, casts
 * it into the activity's annotated field, and wires ten clickable views to onClick or onOtherLogin
 * through DebouncingOnClickListener. The binding keeps its own references to those ten views, so
 * unbind can clear the activity's fields and then detach every listener it attached.
 */
package com.vellatra.sq.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; a null value here means the bindings have
   * already been released.
   */
  private LoginActivity target;

  private View viewTvGetCode;

  private View viewBtnLogin;

  private View viewTvCanNotLogin;

  private View viewTvUsePassword;

  private View viewTvRegister;

  private View viewIvBack;

  private View viewIvQq;

  private View viewIvWx;

  private View viewIvSina;

  private View viewIvMeetOne;

  /**
   * The findRequired* helpers fail when an id is missing from the layout or has the wrong type,
   * and include the quoted description in the error message.
   */
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.mIvImageState = Utils.findRequiredViewAsType(source, R.id.iv_image_state, "field 'mIvImageState'", ImageView.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditText.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
    // A view that is both a field and a click target is looked up once, cast into the field, and
    // kept in a view* field so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'mTvGetCode' and method 'onClick'");
    target.mTvGetCode = Utils.castView(view, R.id.tv_get_code, "field 'mTvGetCode'", TextView.class);
    viewTvGetCode = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a rapid double
    // tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onClick'");
    target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    viewBtnLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_can_not_login, "field 'mTvCannotLogin' and method 'onClick'");
    target.mTvCannotLogin = Utils.castView(view, R.id.tv_can_not_login, "field 'mTvCannotLogin'", TextView.class);
    viewTvCanNotLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_use_password, tv_register and iv_back have no activity field; they are looked up only to
    // attach onClick.
    view = Utils.findRequiredView(source, R.id.tv_use_password, "method 'onClick'");
    viewTvUsePassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register, "method 'onClick'");
    viewTvRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The four social icons route to onOtherLogin instead of onClick.
    view = Utils.findRequiredView(source, R.id.iv_qq, "method 'onOtherLogin'");
    viewIvQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOtherLogin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wx, "method 'onOtherLogin'");
    viewIvWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOtherLogin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sina, "method 'onOtherLogin'");
    viewIvSina = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOtherLogin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_meet_one, "method 'onOtherLogin'");
    viewIvMeetOne = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOtherLogin(p0);
      }
    });
  }

  /**
   * A second call throws IllegalStateException, because target is nulled before anything else. The
   * activity's view fields are then cleared and every stored clickable view loses its listener,
   * dropping the references those listeners hold back to the activity.
   */
  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvImageState = null;
    target.mEtPhone = null;
    target.mEtCode = null;
    target.mTvGetCode = null;
    target.mBtnLogin = null;
    target.mEtPassword = null;
    target.mTvCannotLogin = null;

    viewTvGetCode.setOnClickListener(null);
    viewTvGetCode = null;
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewTvCanNotLogin.setOnClickListener(null);
    viewTvCanNotLogin = null;
    viewTvUsePassword.setOnClickListener(null);
    viewTvUsePassword = null;
    viewTvRegister.setOnClickListener(null);
    viewTvRegister = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvQq.setOnClickListener(null);
    viewIvQq = null;
    viewIvWx.setOnClickListener(null);
    viewIvWx = null;
    viewIvSina.setOnClickListener(null);
    viewIvSina = null;
    viewIvMeetOne.setOnClickListener(null);
    viewIvMeetOne = null;
  }
}
