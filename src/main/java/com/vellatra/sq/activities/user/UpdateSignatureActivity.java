/*
 * Lets the logged-in user edit their signature. The field is pre-filled from the session profile.
 * Confirm sends non-empty text to the server, and on success writes it into the profile, stores
 * the profile in the session, posts a ProfileUpdatedEvent and returns the signature to the caller
 * as the activity result.
 */
package com.vellatra.sq.activities.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vellatra.sq.R;
import com.vellatra.sq.activities.BaseActivity;
import com.vellatra.sq.data.models.ResponseWrapper;
import com.vellatra.sq.data.models.UserProfile;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.data.repository.RxTransformers;
import com.vellatra.sq.events.ProfileUpdatedEvent;
import com.vellatra.sq.others.UserSession;
import com.vellatra.sq.util.RxBus;
import com.vellatra.sq.util.StatusBarUtils;
import com.vellatra.sq.util.ToastUtils;

import io.reactivex.functions.Consumer;

/**
 * 修改签名界面
 */
public class UpdateSignatureActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_signature)
    EditText mEtSignature;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_signature);

        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mToolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp);
        StatusBarUtils.setTranslucentStatus(this, 0f);
        StatusBarUtils.applyStatusBarPadding(this, mToolbar);
        StatusBarUtils.setDarkStatusIcon(this);

        // This profile object is fetched once here, then changed and stored back into the session
        // after a successful save.
        final UserProfile profile = UserSession.getInstance().getProfile();
        if (!TextUtils.isEmpty(profile.getSignature())) {
            mEtSignature.setText(profile.getSignature());
            // The cursor goes after the existing text so that typing continues it.
            mEtSignature.setSelection(profile.getSignature().length());
        }

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String signature = mEtSignature.getText().toString();

                // Empty input closes the screen without a request and without setting a result, so
                // the caller gets no signature back.
                if (TextUtils.isEmpty(signature)) {
                    finish();
                    return;
                }

                addDisposable(ContentRepository.updateSignature(signature)
                        .subscribe(new Consumer<ResponseWrapper>() {
                            @Override
                            public void accept(ResponseWrapper responseWrapper) throws Exception {
                                onSaved(responseWrapper);
                            }

                            // The session is only updated after the server accepts the change. The
                            // caller reads the new text from extra_result_signature with
                            // RESULT_OK.
                            public void onSaved(ResponseWrapper responseWrapper) throws Exception {
                                profile.setSignature(signature);
                                UserSession.getInstance().setProfile(profile);
                                RxBus.post(new ProfileUpdatedEvent());
                                ToastUtils.showToast("修改成功");
                                Intent intent = new Intent();
                                intent.putExtra("extra_result_signature", signature);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }, RxTransformers.toastErrorConsumer()));
            }
        });
    }

    /**
     * Started for a result with request code 301, which the calling activity matches in its result
     * handling.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, UpdateSignatureActivity.class);
        activity.startActivityForResult(intent, 301);
    }
}
