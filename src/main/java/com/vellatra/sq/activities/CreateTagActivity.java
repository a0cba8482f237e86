/*
 * Form for creating a topic tag with a name, a follower designation, a description and a cover
 * image. The cover is picked as a single image through Matisse (request 66), cropped in
 * CropActivity, and the UCrop crop result sets coverUri and shows it in the image view.
 * onCreateClick checks every field, shows a loading dialog and calls
 * ContentRepository.createTagWithCover. On success it opens the new topic's detail page and
 * finishes. start sends users who are not logged in to login instead.
 */
package com.vellatra.sq.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.vellatra.sq.R;
import com.vellatra.sq.data.models.Tag;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.others.GlideImageLoader;
import com.vellatra.sq.others.UserSession;
import com.vellatra.sq.util.LogUtils;
import com.vellatra.sq.util.StatusBarUtils;
import com.vellatra.sq.util.ToastUtils;
import com.vellatra.sq.widgets.LoadingDialog;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.List;

public class CreateTagActivity extends BaseActivity {

    private static final String TAG = LogUtils.tagOf(CreateTagActivity.class);
    private LoadingDialog loadingDialog;
    /**
     * Set only from a successful crop result; onCreateClick will not submit while it is null.
     */
    private Uri coverUri;

    @BindView(R.id.tv_title_toolbar) TextView mTvTitleToolbar;
    @BindView(R.id.tv_create_toolbar) TextView mTvCreateToolbar;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.iv_add_image) ImageView mIvAddImage;
    @BindView(R.id.et_name) EditText mEtName;
    @BindView(R.id.et_designation) EditText mEtDesignation;
    @BindView(R.id.et_content) EditText mEtContent;

    /**
     * Users who are not logged in are sent to login, so this entry point opens the form only with
     * a session.
     */
    public static void start(Context context) {
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.start(context);
        } else {
            context.startActivity(new Intent(context, CreateTagActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_tag);
        ButterKnife.bind(this);

        StatusBarUtils.setTranslucentStatus(this, 0.0F);
        StatusBarUtils.setDarkStatusIcon(this);
        StatusBarUtils.applyStatusBarPadding(this, mToolbar);
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }

        mToolbar.setNavigationIcon(R.drawable.ic_close_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Needs storage read permission; the picker allows one image and returns under request
        // code 66.
        mIvAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(CreateTagActivity.this, permissions)) {
                    Matisse
                            .from(CreateTagActivity.this)
                            .choose(MimeType.ofImage())
                            .spanCount(4)
                            .countable(true)
                            .maxSelectable(1)
                            .theme(R.style.AppTheme_PhotoSelect)
                            .imageEngine(new GlideImageLoader())
                            .forResult(66);
                } else {
                    EasyPermissions.requestPermissions(CreateTagActivity.this, "保存图片需要存储权限", 123, permissions);
                }
            }
        });

        // Asks Android to show the soft keyboard whenever the window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @OnClick(R.id.tv_create_toolbar)
    public void onCreateClick() {
        // Fields are checked in the order name, designation, summary, cover. The first empty one
        // shows its toast and stops the submit, and text of only whitespace counts as empty after
        // trim.
        String name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast("请输入话题名称");
            return;
        }
        String designation = mEtDesignation.getText().toString().trim();
        if (TextUtils.isEmpty(designation)) {
            ToastUtils.showToast("请输入关注者称号");
            return;
        }
        String summary = mEtContent.getText().toString().trim();
        if (TextUtils.isEmpty(summary)) {
            ToastUtils.showToast("请输入话题描述");
            return;
        }
        if (coverUri == null) {
            ToastUtils.showToast("请选择封面");
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this)
                    .create();
        }
        loadingDialog.show();

        // Passes 0 as the first argument, and summary before designation, which is a different
        // order from the one in which the fields are read.
        Disposable disposable = ContentRepository
                .createTagWithCover(0, name, summary, designation, coverUri)
                .subscribe(new Consumer<Tag>() {
                    @Override
                    public void accept(Tag tag) throws Exception {
                        onCreated(tag);
                    }
                    public void onCreated(Tag tag) throws Exception {
                        loadingDialog.dismiss();
                        // Opens the new topic and closes this form, so going back does not return
                        // to it.
                        TopicDetailActivity.start(CreateTagActivity.this, tag);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onCreateError(throwable);
                    }
                    public void onCreateError(Throwable throwable) throws Exception {
                        // Errors are only logged and the dialog closed; the form keeps its input
                        // for another try.
                        LogUtils.logThrowable(TAG, throwable);
                        loadingDialog.dismiss();
                    }
                });

        addDisposable(disposable);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 66) {
                List<Uri> mSelected = Matisse.obtainResult(data);
                LogUtils.logInfo("Matisse", "mSelected: " + mSelected);
                // With maxSelectable(1) the first Uri is the only one. It goes to CropActivity,
                // and the cropped result is handled in the UCrop.REQUEST_CROP branch below.
                CropActivity.start(this, mSelected.get(0));
            } else if (requestCode == UCrop.REQUEST_CROP) {
                coverUri = UCrop.getOutput(data);
                Glide.with(this).load(coverUri).into(mIvAddImage);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            ToastUtils.showError(UCrop.getError(data));
        }
    }
}
