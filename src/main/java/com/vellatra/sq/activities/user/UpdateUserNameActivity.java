/*
 * Lets the logged-in user change their nickname. The field is pre-filled from the session profile,
 * and confirm checks the input before sending it. A rejected input only gets a toast. A successful
 * save writes the name into the profile, stores it in the session, posts a ProfileUpdatedEvent and
 * returns the name to the caller as the activity result.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改昵称界面
 */
public class UpdateUserNameActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_username)
    EditText mEtUsername;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user_name);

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

        // This profile is read once and changed only after the server accepts the new name.
        final UserProfile profile = UserSession.getInstance().getProfile();
        if (!TextUtils.isEmpty(profile.getUsername())) {
            mEtUsername.setText(profile.getUsername());
            mEtUsername.setSelection(profile.getUsername().length());
        }

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String username = mEtUsername.getText().toString();

                // Unlike the signature screen, empty input keeps the screen open and asks for a
                // nickname.
                if (TextUtils.isEmpty(username)) {
                    ToastUtils.showToast("请输入昵称");
                    return;
                }

                // Any single whitespace character is enough to reject the name, including spaces,
                // tabs and line breaks. Example: "ab" passes, while "a b" and "ab\n" are refused.
                // The pattern is compiled again on each click.
                Pattern NEW_LINE = Pattern.compile("\\r|\\n|\\t|\\s+");
                Matcher matcher = NEW_LINE.matcher(username);
                if (matcher.find()) {
                    ToastUtils.showToast("昵称不允许包含换行和空格");
                    return;
                }

                addDisposable(ContentRepository.updateUsername(username)
                        .subscribe(new Consumer<ResponseWrapper>() {
                            @Override
                            public void accept(ResponseWrapper responseWrapper) throws Exception {
                                onSaved(responseWrapper);
                            }

                            // The session copy changes only on success. The caller reads the new
                            // name from extra_result_username with RESULT_OK.
                            public void onSaved(ResponseWrapper responseWrapper) throws Exception {
                                profile.setUsername(username);
                                UserSession.getInstance().setProfile(profile);
                                RxBus.post(new ProfileUpdatedEvent());
                                ToastUtils.showToast("修改成功");
                                Intent intent = new Intent();
                                intent.putExtra("extra_result_username", username);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }, RxTransformers.toastErrorConsumer()));
            }
        });
    }

    /**
     * Started for a result with request code 300, which the calling activity uses to recognise the
     * nickname result.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, UpdateUserNameActivity.class);
        activity.startActivityForResult(intent, 300);
    }
}
