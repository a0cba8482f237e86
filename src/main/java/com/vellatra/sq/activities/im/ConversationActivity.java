/*
 * Opens a chat screen whose title and target id arrive as query parameters of the launching
 * intent's data URI. It shows them in a custom toolbar with a back arrow. On each creation it asks
 * for camera and microphone access through EasyPermissions, and the outcome reaches BaseActivity's
 * permission callbacks.
 */
package com.vellatra.sq.activities.im;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vellatra.sq.R;
import com.vellatra.sq.activities.BaseActivity;
import com.vellatra.sq.util.StatusBarUtils;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class ConversationActivity extends BaseActivity {
    @BindView(R.id.tv_title_toolbar)
    TextView mTvTitleToolbar;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private static final String[] REQUIRED_PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private String targetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        ButterKnife.bind(this);

        Uri uri = getIntent().getData();

        setSupportActionBar(mToolbar);

        // Without a data URI the title text stays empty and targetId stays null.
        if (uri != null && getSupportActionBar() != null) {
            String title = uri.getQueryParameter("title");
            targetId = uri.getQueryParameter("targetId");
            mTvTitleToolbar.setText(title);
        }

        if (getSupportActionBar() != null) {
            // The default title is blanked because the toolbar's own text view shows the title
            // instead.
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mToolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp);

        StatusBarUtils.setTranslucentStatus(this, 0.0F);
        StatusBarUtils.applyStatusBarPadding(this, mToolbar);
        StatusBarUtils.setDarkStatusIcon(this);

        // 请求权限
        PermissionRequest perms = new PermissionRequest.Builder(this, 112, REQUIRED_PERMISSIONS)
                .setRationale("使用私信可能需要语音和拍照权限")
                .setPositiveButtonText(android.R.string.ok)
                .setNegativeButtonText(android.R.string.cancel)
                .build();
        // If both permissions are already granted, EasyPermissions reports them as granted without
        // a prompt. Otherwise the results come back through onRequestPermissionsResult with
        // request code 112.
        EasyPermissions.requestPermissions(perms);
    }

}
