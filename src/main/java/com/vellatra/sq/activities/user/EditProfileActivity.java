/*
 * Lets the signed-in user view and edit the profile's avatar, name, signature, birthday and sex.
 * loadProfile fills the views from the UserSession profile. A new avatar goes through the picker
 * and CropActivity, then into uploadAvatar through onActivityResult. Name and signature are edited
 * in their own activities, whose results also come back to onActivityResult. Birthday, sex and
 * avatar are sent through ContentRepository and written into the session profile on success. On
 * failure an error toast is shown, and birthday and sex are reverted on screen. Each request is
 * registered with addDisposable.
 */
package com.vellatra.sq.activities.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.philliphsu.bottomsheetpickers.date.DatePickerDialog;
import com.vellatra.sq.R;
import com.vellatra.sq.activities.BaseActivity;
import com.vellatra.sq.activities.CropActivity;
import com.vellatra.sq.data.models.ResponseWrapper;
import com.vellatra.sq.data.models.UserProfile;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.others.GlideImageLoader;
import com.vellatra.sq.others.UserSession;
import com.vellatra.sq.util.LogUtils;
import com.vellatra.sq.util.StatusBarUtils;
import com.vellatra.sq.util.ToastUtils;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import io.reactivex.functions.Consumer;

import java.util.Calendar;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class EditProfileActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * Log tag for this class, used by the sex listener.
     */
    private static final String TAG = LogUtils.tagOf(EditProfileActivity.class);

    /**
     * Takes no extras; everything shown comes from UserSession.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, EditProfileActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_username)
    TextView mTvUsername;
    @BindView(R.id.rb_male)
    RadioButton mRbMale;
    @BindView(R.id.rb_female)
    RadioButton mRbFemale;
    @BindView(R.id.tv_birthday)
    TextView mTvBirthday;
    @BindView(R.id.tv_signature)
    TextView mTvSignature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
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

        // Runs before any listener is attached, so checking a radio button here to match the
        // stored sex sends no update request.
        loadProfile();

        // When storage read access is granted, this opens a picker limited to one image, whose
        // result returns under request code 60. Otherwise the permission is requested with a
        // rationale and code 123, and the picker is not opened on this tap.
        mIvAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(EditProfileActivity.this, perms)) {
                    Matisse.from(EditProfileActivity.this)
                            .choose(MimeType.ofImage())
                            .spanCount(4)
                            .countable(true)
                            .maxSelectable(1)
                            .theme(R.style.AppTheme_PhotoSelect)
                            .imageEngine(new GlideImageLoader())
                            .forResult(60);
                } else {
                    EasyPermissions.requestPermissions(EditProfileActivity.this, "选择头像需要存储权限", 123, perms);
                }
            }
        });

        // Name and signature are edited in separate activities. onActivityResult reads a new name
        // under code 300 and a new signature under code 301.
        mTvUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateUserNameActivity.start(EditProfileActivity.this);
            }
        });

        mTvSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateSignatureActivity.start(EditProfileActivity.this);
            }
        });

        mTvBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today's date, not on the stored birthday. The chosen
                // date comes back through onDateSet.
                Calendar now = Calendar.getInstance();
                DatePickerDialog dialog = DatePickerDialog.newInstance(EditProfileActivity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                dialog.show(getSupportFragmentManager(), "BIRTHDAY");
            }
        });

        // Only the male button is listened to. A change to checked is sent as male (0) and a
        // change to unchecked as female (1), on every change with no confirmation.
        mRbMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 0 = male, 1 = female
                final int sex = isChecked ? 0 : 1;
                // Kept so the error handler can detach and then reattach this same listener.
                final CompoundButton.OnCheckedChangeListener listener = this;
                LogUtils.logInfo(TAG, sex);
                addDisposable(ContentRepository.updateSex(sex)
                        .subscribe(new Consumer<ResponseWrapper<Object>>() {
                            @Override
                            public void accept(ResponseWrapper<Object> objectResponseWrapper) throws Exception {
                                // The session profile changes only after the server accepts the
                                // new sex.
                                UserProfile profile = UserSession.getInstance().getProfile();
                                profile.setSex(sex);
                                UserSession.getInstance().setProfile(profile);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ToastUtils.showError(throwable);
                                // On failure both buttons are put back to their state before the
                                // tap, with no new request for the change back.
                                mRbMale.setOnCheckedChangeListener(null);
                                mRbMale.setChecked(!isChecked);
                                mRbFemale.setChecked(isChecked);
                                mRbMale.setOnCheckedChangeListener(listener);
                            }
                        }));
            }
        });
    }

    /**
     * Returns without touching any view when the session has no profile, so the layout defaults
     * stay.
     */
    private void loadProfile() {
        UserProfile profile = UserSession.getInstance().getProfile();
        if (profile == null) return;

        // The avatar is circle-cropped, with the default avatar as placeholder while it loads.
        Glide.with(mIvAvatar.getContext())
                .load(profile.getAvatar())
                .apply(RequestOptions.circleCropTransform())
                .apply(RequestOptions.placeholderOf(R.drawable.default_avatar))
                .into(mIvAvatar);

        mTvUsername.setText(profile.getUsername());

        // An empty birthday keeps whatever text the layout gives. An empty signature is replaced
        // by a fixed placeholder text.
        if(!android.text.TextUtils.isEmpty(profile.getBirthday())) {
            mTvBirthday.setText(profile.getBirthday());
        }
        if (!android.text.TextUtils.isEmpty(profile.getSignature())) {
            mTvSignature.setText(profile.getSignature());
        }else{
            mTvSignature.setText("这家伙很懒，什么都没有写~");
        }

        // Sex 0 checks male and 1 checks female; any other value leaves both buttons as the layout
        // sets them.
        if (profile.getSex() == 0) {
            mRbMale.setChecked(true);
        } else if (profile.getSex() == 1) {
            mRbFemale.setChecked(true);
        }

    }

    /**
     * Sends the cropped image. On success it stores the returned URL in the session profile and
     * reloads it into the avatar view with the same circle crop and placeholder as loadProfile. A
     * null Uri only shows a toast asking the user to choose again, and sends nothing.
     */
    private void uploadAvatar(Uri avatarUri) {
        if (avatarUri == null) {
            ToastUtils.showToast("请重新选择");
            return;
        }
        addDisposable(ContentRepository.uploadAvatar(avatarUri)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String avatarUrl) throws Exception {
                        ToastUtils.showToast("更新头像成功");
                        UserProfile profile = UserSession.getInstance().getProfile();
                        profile.setAvatar(avatarUrl);
                        UserSession.getInstance().setProfile(profile);

                        Glide.with(mIvAvatar.getContext())
                                .load(avatarUrl)
                                .apply(RequestOptions.circleCropTransform())
                                .apply(RequestOptions.placeholderOf(R.drawable.default_avatar))
                                .into(mIvAvatar);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showError(throwable);
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every branch below runs only for RESULT_OK. A crop error arrives as UCrop.RESULT_ERROR,
        // whatever the request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == 60) { // 上传头像
                // The picker allows one image, so only the first Uri is used. It goes to
                // CropActivity, whose output is handled under UCrop.REQUEST_CROP below.
                List<Uri> mSelected = Matisse.obtainResult(data);
                LogUtils.logInfo("Matisse", "mSelected: " + mSelected);
                Uri src = mSelected.get(0);
                CropActivity.start(this, src);
            } else if (requestCode == 300) {
                // The new name is shown directly, and the session profile is not changed here. A
                // missing extra gives null, which empties the view.
                String newUserName = data.getStringExtra("extra_result_username");
                mTvUsername.setText(newUserName);
            } else if (requestCode == 301) {
                String newSignature = data.getStringExtra("extra_result_signature");
                // An empty or missing signature leaves the current text.
                if(!TextUtils.isEmpty(newSignature)) {
                    mTvSignature.setText(newSignature);
                }
            } else if (requestCode == UCrop.REQUEST_CROP) { // 裁剪头像
                uploadAvatar(UCrop.getOutput(data));
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            ToastUtils.showError(UCrop.getError(data));
        }
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        final String oldBirthday = mTvBirthday.getText().toString();
        // monthOfYear is zero-based, as in Calendar, so one is added, and no zero padding is
        // applied. For example, year 1990, monthOfYear 0 and day 5 give 1990-1-5.
        final String birthday = "" + year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        mTvBirthday.setText(birthday);

        addDisposable(ContentRepository.updateBirthday(birthday)
                .subscribe(new Consumer<ResponseWrapper<Object>>() {
                    @Override
                    public void accept(ResponseWrapper<Object> objectResponseWrapper) throws Exception {
                        // The session profile takes the new birthday only after success.
                        UserProfile profile = UserSession.getInstance().getProfile();
                        profile.setBirthday(birthday);
                        UserSession.getInstance().setProfile(profile);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showError(throwable);
                        mTvBirthday.setText(oldBirthday);
                    }
                }));
    }
}
