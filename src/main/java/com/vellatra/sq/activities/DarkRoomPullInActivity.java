/*
 * Collects a written reason for putting one post into the dark room and sends it. start packs a
 * post id and a reason label into the intent, and onCreate reads them back, puts the label in the
 * title and wires up the send button. Sending checks the text length, shows a loading dialog and
 * calls RemoteRepository.pullInDarkRoom. Success closes the screen; failure keeps it open and
 * shows an error toast.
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
import com.vellatra.sq.util.LogUtils;
import com.vellatra.sq.util.StatusBarUtils;
import com.vellatra.sq.util.ToastUtils;
import com.vellatra.sq.data.repository.RemoteRepository;
import com.vellatra.sq.data.models.ResponseWrapper;
import com.vellatra.sq.widgets.LoadingDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class DarkRoomPullInActivity extends BaseActivity {

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.et_content) EditText mEtContent;
    @BindView(R.id.btn_send) Button mBtnSend;

    private LoadingDialog loadingDialog;

    /**
     * postId and reason travel as extras, and reason is later passed unchanged to pullInDarkRoom.
     */
    public static void start(Context context, int postId, String reason) {
        Intent intent = new Intent(context, DarkRoomPullInActivity.class);
        intent.putExtra("extra_post_id", postId);
        intent.putExtra("extra_reason", reason);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feedback layout is reused here; its et_content and btn_send views are the ones this
        // screen binds.
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        StatusBarUtils.setTranslucentStatus(this, 0.0F);
        StatusBarUtils.setDarkStatusIcon(this);
        StatusBarUtils.applyStatusBarPadding(this, mToolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // A missing post id reads as 0. A missing reason reads as null, which string concatenation
        // turns into the text "null" in the title.
        final int postId = getIntent().getIntExtra("extra_post_id", 0);
        final String reason = getIntent().getStringExtra("extra_reason");
        getSupportActionBar().setTitle("小黑屋(" + reason + " )理由");
        mEtContent.setHint("请填写为什么进小黑屋的理由");
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                String content = mEtContent.getText().toString();
                // length counts UTF-16 chars with no trimming, so six spaces pass the check while
                // five characters do not.
                if (content.length() < 6) {
                    ToastUtils.showToast("请输入不少于6个字");
                    return;
                }
                // The dialog is built on the first send and then reused for every later send.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog.Builder(view.getContext())
                            .setMessage("正在提交")
                            .create();
                }
                loadingDialog.show();
                // postId and reason are the final locals captured above, so every send posts the
                // same post and label, together with the current text.
                Disposable disposable = RemoteRepository.pullInDarkRoom(postId, reason, content).subscribe(new Consumer<ResponseWrapper>() {
                    @Override public void accept(ResponseWrapper responseWrapper) throws Exception {
                        loadingDialog.dismiss();
                        ToastUtils.showToast("已经成功拉进了小黑屋");
                        // The screen closes only on success. On error the text stays in place, so
                        // the user can send again.
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override public void accept(Throwable throwable) throws Exception {
                        loadingDialog.dismiss();
                        ToastUtils.showError(throwable);
                        LogUtils.logError("DarkRoomPullInActivity", throwable);
                    }
                });
                addDisposable(disposable);
            }
        });
    }
}
