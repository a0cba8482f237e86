/*
 * Runs a login screen that takes a phone number plus either an SMS code or a password, and also
 * offers QQ, WeChat, Weibo and MeetOne sign-in. Every route that gets a server token passes it to
 * loginWithToken, which loads the user profile, posts LoginSuccessEvent and leaves the screen.
 * Taps reach onClick and onOtherLogin. QQ, WeChat and Weibo results come in as RxBus events
 * through handlers registered once in onCreate, while onNewIntent and onActivityResult forward
 * their data to ThirdPartyShare. loadingDialog is created lazily and shared by all routes, and
 * subscriptions are handed to the inherited addDisposable.
 */
package com.vellatra.sq.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meetone.meetlib.MeetCallback;
import com.meetone.meetlib.MeetOne;
import com.meetone.meetlib.model.MeetAppInfo;
import com.meetone.meetlib.model.MeetRequest;
import com.meetone.meetlib.model.MeetResult;
import com.vellatra.sq.R;
import com.vellatra.sq.events.QqLoginEvent;
import com.vellatra.sq.events.WeChatLoginEvent;
import com.vellatra.sq.events.WeiboLoginEvent;
import com.vellatra.sq.events.LoginSuccessEvent;
import com.vellatra.sq.util.RxBus;
import com.vellatra.sq.util.StatusBarUtils;
import com.vellatra.sq.util.ToastUtils;
import com.vellatra.sq.util.AppUtils;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.data.repository.RemoteRepository;
import com.vellatra.sq.data.repository.RxTransformers;
import com.vellatra.sq.data.models.ResponseWrapper;
import com.vellatra.sq.data.models.UserProfile;
import com.vellatra.sq.data.models.UserToken;
import com.vellatra.sq.others.UserSession;
import com.vellatra.sq.others.RongIMHelper;
import com.vellatra.sq.thirdparty.QqShare;
import com.vellatra.sq.thirdparty.ThirdPartyShare;
import com.vellatra.sq.thirdparty.WeChatHelper;
import com.vellatra.sq.thirdparty.WeiboHelper;
import com.vellatra.sq.widgets.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LoginActivity extends BaseActivity {

    /**
     * Created lazily by login or loginWithToken and then reused. The phone routes show it before
     * their request and dismiss it on error. loginWithToken shows it if it is not already up and
     * dismisses it on both outcomes.
     */
    private LoadingDialog loadingDialog;

    /**
     * False (the default) means SMS-code login and true means password login. tv_use_password
     * flips it, and login() reads it to choose between ContentRepository.register and
     * RemoteRepository.login.
     */
    private boolean usePasswordLogin = false;

    @BindView(R.id.iv_image_state) ImageView mIvImageState;
    @BindView(R.id.et_phone) EditText mEtPhone;
    @BindView(R.id.et_code) EditText mEtCode;
    @BindView(R.id.tv_get_code) TextView mTvGetCode;
    @BindView(R.id.btn_login) Button mBtnLogin;
    @BindView(R.id.et_password) EditText mEtPassword;
    @BindView(R.id.tv_can_not_login) TextView mTvCannotLogin;

    /**
     * Launches the screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must run after setContentView, so the @BindView fields and @OnClick handlers resolve
        // against the inflated layout.
        ButterKnife.bind(this);
        StatusBarUtils.setTranslucentStatus(this, 0.0F);
        mEtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
            }
        });
        mEtCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
            }
        });

        // Registered once per creation, so each later QQ, WeChat or Weibo event becomes one server
        // login attempt.
        subscribeWeiboLogin();
        subscribeQqLogin();
        subscribeWeChatLogin();
    }

    @OnClick({R.id.iv_back,
            R.id.tv_get_code,
            R.id.btn_login,
            R.id.tv_use_password,
            R.id.tv_register,
            R.id.tv_can_not_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.tv_get_code:
                requestVerifyCode();
                break;

            case R.id.btn_login:
                login();
                break;

            case R.id.tv_use_password:
                // In password mode the code field and its button become INVISIBLE and keep their
                // layout space. In code mode the password field and the can't-login link become
                // GONE and take no space.
                usePasswordLogin = !usePasswordLogin;
                if (usePasswordLogin) {
                    mEtCode.setVisibility(View.INVISIBLE);
                    mTvGetCode.setVisibility(View.INVISIBLE);
                    mEtPassword.setVisibility(View.VISIBLE);
                    mTvCannotLogin.setVisibility(View.VISIBLE);
                } else {
                    mEtCode.setVisibility(View.VISIBLE);
                    mTvGetCode.setVisibility(View.VISIBLE);
                    mEtPassword.setVisibility(View.GONE);
                    mTvCannotLogin.setVisibility(View.GONE);
                }
                break;

            case R.id.tv_can_not_login:
                FindPasswordActivity.start(this);
                break;
        }
    }

    /**
     * QQ, WeChat and Weibo only start their SDK flows here. The server login happens later, when
     * the matching event reaches the subscribe*Login handlers.
     */
    @OnClick({R.id.iv_qq,
            R.id.iv_wx,
            R.id.iv_sina,
            R.id.iv_meet_one})
    public void onOtherLogin(View view) {
        switch (view.getId()) {
            case R.id.iv_qq:
                QqShare.login(this);
                break;
            case R.id.iv_wx:
                WeChatHelper.login(this);
                break;
            case R.id.iv_sina:
                WeiboHelper.login(this);
                break;
            case R.id.iv_meet_one:

                // The installed-package check runs on the computation scheduler. Its result is
                // delivered on the main thread, where the MeetOne request and app info are built
                // and sent.
                io.reactivex.Flowable.just(true)
                        .map(new Function<Boolean, Boolean>() {
                            @Override
                            public Boolean apply(Boolean ignored) throws Exception {
                                return AppUtils.isPackageInstalled(LoginActivity.this, "com.meetone");
                            }
                        })
                        .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean installed) throws Exception {
                                final MeetRequest request = new MeetRequest();
                                request.setMessage("get account info ");

                                final MeetAppInfo appInfo = new MeetAppInfo();
                                appInfo.setName("前方高能");
                                appInfo.setIcon("http://cdn.app.example/ic_logo.png");
                                appInfo.setAppId("YOUR_MEETONE_APP_ID");
                                appInfo.setWebsite("http://home.app.example");
                                appInfo.setDescription("叮咚！发现了二次元热爱者们都在玩的app！是否捕捉？\n" +
                                        "\t超多的动漫短视频！福利不限量以及还有一堆跟你一样的动漫热爱者都在这里愉♂快♂玩♂耍♂。\n" +
                                        "\t快来加入这个超有爱的二次元热爱者社区吧！就差你了！(`・ω・´) ");
                                appInfo.setVersion("0.2.7");

                                // In the callback, code 0 is success. The "account" entry of the
                                // result data is converted with String.valueOf and exchanged for
                                // an app token through ContentRepository.meetoneLogin.
                                MeetOne.getInstance().request(LoginActivity.this, request, appInfo, new MeetCallback() {
                                    @Override
                                    public void onResult(Map<String, String> params, final MeetResult result) {
                                        if (result.getCode() == 0) {
                                            // 0 is success
                                            Disposable subscribe = ContentRepository.meetoneLogin(String.valueOf(result.getData().get("account")))
                                                    .subscribe(new Consumer<UserToken>() {
                                                        @Override
                                                        public void accept(UserToken userToken) throws Exception {
                                                            loginWithToken(userToken);
                                                        }
                                                    }, RxTransformers.toastErrorConsumer());
                                            addDisposable(subscribe);
                                        } else {
                                            // On failure the toast shows both the result code and
                                            // the message returned by MeetOne.
                                            ToastUtils.showToast("登录失败：" + result.getCode() + ", " + result.getMessage());
                                        }
                                    }
                                });

                            }
                        }, RxTransformers.logErrorConsumer());
                break;
        }
    }

    /**
     * Rejects phone text shorter than 10 characters; for example, "123456789" (9 chars) returns
     * before any dialog is created. It then checks the code or password for emptiness and sends
     * phone+code or phone+password. Both success paths pass the token to loginWithToken, and both
     * error paths show the error and dismiss the dialog.
     */
    private void login() {
        String phone = mEtPhone.getText().toString();
        if (phone.length() < 10) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this).create();
        }

        Disposable subscribe;
        if (!usePasswordLogin) {
            String code = mEtCode.getText().toString();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showToast("请输入验证码");
                return;
            }
            // The dialog is shown only after validation passes, so no early return can leave it on
            // screen.
            loadingDialog.show();

            subscribe = ContentRepository.register(phone, code).subscribe(new Consumer<UserToken>() {
                @Override
                public void accept(UserToken token) throws Exception {
                    loginWithToken(token);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ToastUtils.showError(throwable);
                    loadingDialog.dismiss();
                }
            });
        } else {
            String password = mEtPassword.getText().toString();
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showToast("请输入密码");
                return;
            }
            loadingDialog.show();

            subscribe = RemoteRepository.login(phone, password).subscribe(new Consumer<UserToken>() {
                @Override
                public void accept(UserToken token) throws Exception {
                    loginWithToken(token);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ToastUtils.showError(throwable);
                    loadingDialog.dismiss();
                }
            });
        }
        // Both branches assign subscribe before this point. The early returns leave the method
        // before any request is made.
        addDisposable(subscribe);
    }

    /**
     * Each WeiboLoginEvent starts a separate weiboLogin call with the event's uid and token.
     * Errors in that inner call are toasted by its own consumer, so they do not end the outer
     * event subscription and later events are still handled.
     */
    private void subscribeWeiboLogin() {
        Disposable subscribe = RxBus.toObservable(WeiboLoginEvent.class)
                .subscribe(new Consumer<WeiboLoginEvent>() {
                    @Override
                    public void accept(WeiboLoginEvent event) throws Exception {
                        Disposable disposable = ContentRepository.weiboLogin(event.getUid(), event.getToken())
                                .subscribe(new Consumer<UserToken>() {
                                    @Override
                                    public void accept(UserToken token) throws Exception {
                                        loginWithToken(token);
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        ToastUtils.showError(throwable);
                                    }
                                });
                        addDisposable(disposable);
                    }
                }, RxTransformers.toastErrorConsumer());
        addDisposable(subscribe);
    }

    /**
     * Same pattern as the Weibo handler, but only the event's token is sent to the server.
     */
    private void subscribeQqLogin() {
        Disposable subscribe = RxBus.toObservable(QqLoginEvent.class)
                .subscribe(new Consumer<QqLoginEvent>() {
                    @Override
                    public void accept(QqLoginEvent event) throws Exception {
                        Disposable disposable = ContentRepository.qqLogin(event.getToken())
                                .subscribe(new Consumer<UserToken>() {
                                    @Override
                                    public void accept(UserToken token) throws Exception {
                                        loginWithToken(token);
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        ToastUtils.showError(throwable);
                                    }
                                });
                        addDisposable(disposable);
                    }
                }, RxTransformers.toastErrorConsumer());
        addDisposable(subscribe);
    }

    /**
     * Sends the event's code rather than a token, and uses the shared toast consumer for errors in
     * the inner call.
     */
    private void subscribeWeChatLogin() {
        Disposable subscribe = RxBus.toObservable(WeChatLoginEvent.class)
                .subscribe(new Consumer<WeChatLoginEvent>() {
                    @Override
                    public void accept(WeChatLoginEvent event) throws Exception {
                        Disposable disposable = ContentRepository.weixinLogin(event.getCode())
                                .subscribe(new Consumer<UserToken>() {
                                    @Override
                                    public void accept(UserToken token) throws Exception {
                                        loginWithToken(token);
                                    }
                                }, RxTransformers.toastErrorConsumer());
                        addDisposable(disposable);
                    }
                }, RxTransformers.toastErrorConsumer());
        addDisposable(subscribe);
    }

    /**
     * The common end point for every login route. The token is stored in UserSession before
     * getCurrentUser is requested. On failure UserSession.logout is called and the dialog
     * dismissed, and the screen stays open so the user can try again.
     */
    private void loginWithToken(UserToken token) {
        // The social and MeetOne routes arrive here without a dialog showing, so it is created or
        // re-shown. The phone routes have already shown it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this).create();
            loadingDialog.show();
        } else if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        UserSession.getInstance().setToken(token);
        // The profile request is composed with RxTransformers.delayAtLeast(1200L) before
        // subscribing.
        Disposable subscribe = ContentRepository.getCurrentUser()
                .compose(RxTransformers.<UserProfile>delayAtLeast(1200L))
                .subscribe(new Consumer<UserProfile>() {
                    @Override
                    public void accept(final UserProfile profile) throws Exception {
                        // The profile is stored and LoginSuccessEvent posted before onBackPressed
                        // closes the screen, so subscribers see a populated session.
                        RongIMHelper.getInstance().connect();
                        UserSession.getInstance().setProfile(profile);
                        RxBus.post(new LoginSuccessEvent());
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        onBackPressed();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showToast("登录失败，请重试");
                        UserSession.getInstance().logout();
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
        addDisposable(subscribe);
    }

    /**
     * Uses the same 10-character phone check as login. The countdown starts and the button is
     * disabled before the request is sent, so further taps are blocked until the countdown
     * completes or the send fails. A failure shows the error and re-enables the button.
     */
    private void requestVerifyCode() {
        final String phone = mEtPhone.getText().toString();
        if (phone.length() < 10) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        startCountdown();
        mTvGetCode.setEnabled(false);
        Disposable subscribe = ContentRepository.sendVerifyCode(phone)
                .subscribe(new Consumer<ResponseWrapper>() {
                    @Override
                    public void accept(ResponseWrapper wrapper) throws Exception {
                        // empty success
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showError(throwable);
                        mTvGetCode.setEnabled(true);
                    }
                });
        addDisposable(subscribe);
    }

    /**
     * interval emits 0, 1, 2, … one per second, starting after the first second. take(61) keeps
     * 0..60, and map turns these into 60..0, so the label reads "60秒后" after one second and "0秒后"
     * after 61 seconds. The completion action then re-enables the button and restores its original
     * text.
     */
    private void startCountdown() {
        Disposable subscribe = io.reactivex.Observable.interval(1L, TimeUnit.SECONDS)
                .take(61L)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return 60L - aLong;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        mTvGetCode.setText(aLong + "秒后");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showError(throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        mTvGetCode.setEnabled(true);
                        mTvGetCode.setText("获取验证码");
                    }
                });
        addDisposable(subscribe);
    }

    /**
     * Both result callbacks pass their data straight to ThirdPartyShare without inspecting it
     * here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ThirdPartyShare.handleNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ThirdPartyShare.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only ACTION_DOWN is examined, and the event always continues to super. A press inside
     * mEtCode's bounds leaves the keyboard alone. A press outside mEtPhone's bounds hides it using
     * mEtPhone's window token. A press on mEtPhone itself keeps it open.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // when touching outside the edittext, hide the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            float x = ev.getX();
            float y = ev.getY();
            if (x >= mEtCode.getLeft() && x <= mEtCode.getRight() &&
                    y >= mEtCode.getTop() && y <= mEtCode.getBottom()) {
                if (x < mTvGetCode.getLeft()) {  // the not-covered part of mEtCode
                }
            } else if (x < mEtPhone.getLeft() || x > mEtPhone.getRight() ||
                    y > mEtPhone.getBottom() || y < mEtPhone.getTop()) {
                final InputMethodManager inputMethodManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(mEtPhone.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
