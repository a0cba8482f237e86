/*
 * Sends a report with free text about a post, a comment or a user, chosen from ids passed in the
 * launch intent. It reuses the feedback layout and the same submit flow: at least 10 characters, a
 * shared loading dialog, and a repository call. Success clears the text, and both success and
 * failure dismiss the dialog.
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
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.util.StatusBarUtils;
import com.vellatra.sq.util.ToastUtils;
import com.vellatra.sq.widgets.LoadingDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class JubaoActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.btn_send)
    Button mBtnSend;

    private LoadingDialog loadingDialog;

    /**
     * Pass 0 for the ids that do not apply, since onCreate treats post and comment ids as set only
     * when they are above 0.
     */
    public static void start(Context context, int postId, int commentId, int userId) {
        Intent intent = new Intent(context, JubaoActivity.class);
        intent.putExtra("extra_post_id", postId);
        intent.putExtra("extra_comment_id", commentId);
        intent.putExtra("extra_tip_user_id", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as FeedbackActivity, so the same view ids bind here.
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);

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
        getSupportActionBar().setTitle("举报");

        Intent intent = getIntent();
        // Missing extras read as 0.
        final int postId = intent.getIntExtra("extra_post_id", 0);
        final int commentId = intent.getIntExtra("extra_comment_id", 0);
        final int tipUserId = intent.getIntExtra("extra_tip_user_id", 0);
        // The ids are captured once here. For example, start(context, 0, 15, 7) reports comment
        // 15, and with all three at 0 a user report is sent for id 0.
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mEtContent.getText().toString();
                // The same 10-character minimum as feedback: 9 characters stop here with a toast.
                if (content.length() < 10) {
                    ToastUtils.showToast("请输入不少于10个字");
                    return;
                }
                if (loadingDialog == null) {
                    // The dialog is built on the first send and reused afterwards.
                    loadingDialog = new LoadingDialog.Builder(v.getContext()).setMessage("正在提交").create();
                }
                loadingDialog.show();
                // Reports the post if given, else the comment, else the user
                Disposable disposable = (postId > 0 ? ContentRepository.tipoffPost(postId, content)
                        : (commentId > 0 ? ContentRepository.tipoffComment(commentId, content) : ContentRepository.tipoffUser(tipUserId, content)))
                        .subscribe(new Consumer<ResponseWrapper>() {
                            @Override
                            public void accept(final ResponseWrapper response) throws Exception {
                                loadingDialog.dismiss();
                                mEtContent.setText("");
                                ToastUtils.showToast("举报成功");
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(final Throwable throwable) throws Exception {
                                ToastUtils.showError(throwable);
                                loadingDialog.dismiss();
                            }
                        });
                // The subscription is handed to BaseActivity's addDisposable.
                addDisposable(disposable);
            }
        });
    }
}
