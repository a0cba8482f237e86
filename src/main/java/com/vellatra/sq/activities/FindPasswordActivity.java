/*
 * Resets a forgotten password using a phone number and an SMS code. Tapping the get-code view
 * checks the number, disables that view and requests a code. Success starts a 60-second countdown
 * on the view, and either a failure or the end of the countdown makes it tappable again. The
 * submit button checks the number, the code, the password length and the confirmation in that
 * order and stops at the first failure, then sends the reset request. Every subscription is passed
 * to addDisposable.
 */
package com.vellatra.sq.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vellatra.sq.R;
import com.vellatra.sq.data.models.ResponseWrapper;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.data.repository.RxTransformers;
import com.vellatra.sq.util.StatusBarUtils;
import com.vellatra.sq.util.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class FindPasswordActivity extends BaseActivity {

    @BindView(R.id.view_top)
    View mViewTop;

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.tv_get_code)
    TextView mTvGetCode;
    @BindView(R.id.btn_login)
    Button mBtnLogin;

    public static void start(Context context) {
        context.startActivity(new Intent(context, FindPasswordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        ButterKnife.bind(this);

        StatusBarUtils.setTranslucentStatus(this, 0.0F);
        StatusBarUtils.setDarkStatusIcon(this);
        // Status bar padding is applied to mViewTop, the bound view at the top of this screen.
        StatusBarUtils.applyStatusBarPadding(this, mViewTop);

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNewPassword();
            }
        });

        mTvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
    }

    /**
     * Read only by submitNewPassword; ButterKnife binds them like the fields declared above.
     */
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.et_confirm_password)
    EditText mEtConfirmPassword;

    private void submitNewPassword() {
        String account = mEtPhone.getText().toString();
        // Only length is checked: 10 or more characters pass. The same check guards sendCode.
        if (account.length() < 10) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        String smsCode = mEtCode.getText().toString();
        // An empty code stops here. Its content is left for the server to judge.
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showToast("请输入验证码");
            return;
        }
        String password = mEtPassword.getText().toString();
        String passwordConfirm = mEtConfirmPassword.getText().toString();
        // Length is checked before the match, so a matching pair of 7 characters still fails here.
        if (password.length() < 8) {
            ToastUtils.showToast("请输入不少于8位数的密码");
            return;
        }
        if (!password.equals(passwordConfirm)) {
            ToastUtils.showToast("2次输入的密码不一致，请确认");
            return;
        }
        // On success the user only sees a toast, and the screen stays open. Errors go to the
        // shared toast consumer from RxTransformers.
        Disposable disposable = ContentRepository.resetPassword(account, smsCode, password)
                .subscribe(new Consumer<ResponseWrapper>() {
                    @Override
                    public void accept(final ResponseWrapper response) throws Exception {
                        ToastUtils.showToast("修改密码成功，请返回进行登录");
                    }
                }, RxTransformers.toastErrorConsumer());
        addDisposable(disposable);
    }


    private void sendCode() {
        final String account = mEtPhone.getText().toString();
        if (account.length() < 10) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        // Disabled before the request so repeated taps cannot ask for more codes while one is in
        // flight. It stays disabled through the countdown, and the error consumer re-enables it.
        mTvGetCode.setEnabled(false);
        Disposable disposable = ContentRepository
                .sendVerifyCode(account)
                .subscribe(new Consumer<ResponseWrapper>() {
                    @Override
                    public void accept(final ResponseWrapper response) throws Exception {
                        // The countdown starts only after the server accepts the request.
                        startCountdown();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable throwable) throws Exception {
                        ToastUtils.showError(throwable);
                        mTvGetCode.setEnabled(true);
                    }
                });
        addDisposable(disposable);
    }

    // Shows the remaining seconds from 60 down to 0, then re-enables the code button
    private void startCountdown() {
        // interval emits 0, 1, 2 and so on, one second apart, starting after the first second;
        // take(61) stops after the value 60. The label therefore shows 60 at 1 s and 0 at 61 s,
        // and then completion runs.
        Disposable disposable = io.reactivex.Observable.interval(1L, TimeUnit.SECONDS)
                .take(61L)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(final Long aLong) throws Exception {
                        return 60L - aLong;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(final Long aLong) throws Exception {
                        mTvGetCode.setText(aLong + "秒后");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable throwable) throws Exception {
                        ToastUtils.showError(throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs only on normal completion, after 0 has been shown. An error in the
                        // stream leaves the view disabled.
                        mTvGetCode.setEnabled(true);
                        mTvGetCode.setText("获取验证码");
                    }
                });
        addDisposable(disposable);
    }

}
