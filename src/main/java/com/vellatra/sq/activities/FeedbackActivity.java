/*
 * Collects free-text feedback and sends it to the server with the signed-in user's id. onCreate
 * binds the views, styles the status bar and toolbar, and attaches a send handler. That handler
 * checks the length of the text, shows a shared loading dialog and subscribes to
 * ContentRepository.sendFeedback. The success and error paths both dismiss the dialog; only
 * success clears the text.
 */
package com.vellatra.sq.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vellatra.sq.R;
import com.vellatra.sq.data.models.ResponseWrapper;
import com.vellatra.sq.data.models.UserProfile;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.others.UserSession;
import com.vellatra.sq.util.StatusBarUtils;
import com.vellatra.sq.util.ToastUtils;
import com.vellatra.sq.widgets.LoadingDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.btn_send)
    Button mBtnSend;

    /**
     * Created on the first valid send and reused by later sends.
     */
    private LoadingDialog loadingDialog;

    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);

        // The status bar is made fully transparent, and padding on the toolbar keeps its content
        // below the bar.
        StatusBarUtils.setTranslucentStatus(this, 0.0F);
        StatusBarUtils.setDarkStatusIcon(this);
        StatusBarUtils.applyStatusBarPadding(this, mToolbar);

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle("帮助与反馈");

        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mEtContent.getText().toString();
                // At least 10 characters are needed: 9 shows a toast and sends nothing, 10 goes
                // ahead.
                if (content.length() < 10) {
                    ToastUtils.showToast("请输入不少于10个字");
                    return;
                }
                if (loadingDialog == null) {
                    // Built from the button's context on first use; later sends show the same
                    // dialog again.
                    loadingDialog = new LoadingDialog.Builder(v.getContext()).setMessage("正在提交").create();
                }
                loadingDialog.show();
                UserProfile user = UserSession.getInstance().getProfile();
                // Anonymous feedback is sent with user id 0
                Disposable disposable = ContentRepository
                        .sendFeedback(user == null ? 0 : user.getId(), content)
                        .subscribe(new Consumer<ResponseWrapper>() {
                            @Override
                            public void accept(final ResponseWrapper response) throws Exception {
                                // The dialog is dismissed before the text is cleared and the
                                // success toast is shown.
                                loadingDialog.dismiss();
                                mEtContent.setText("");
                                ToastUtils.showToast("提交成功");
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(final Throwable throwable) throws Exception {
                                ToastUtils.showError(throwable);
                                loadingDialog.dismiss();
                            }
                        });
                // The subscription is handed to addDisposable from BaseActivity rather than kept
                // here.
                addDisposable(disposable);
            }
        });
    }
}
