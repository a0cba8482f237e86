/*
 * Shows the app's logo, name and version under a back toolbar, styled like the other setting
 * screens. The version name is read from the package manager for the app's own package.
 */
package com.vellatra.sq.activities.setting;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.vellatra.sq.R;
import com.vellatra.sq.activities.BaseActivity;
import com.vellatra.sq.util.StatusBarUtils;

/**
 * The app's logo, name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar title is blanked so only the layout's own content names the screen.
        getSupportActionBar().setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        StatusBarUtils.setTranslucentStatus(this, 0f);
        StatusBarUtils.applyStatusBarPadding(this, toolbar);
        StatusBarUtils.setDarkStatusIcon(this);

        TextView tvVersion = findViewById(R.id.tv_version);
        try {
            // Prefixes "v" to the installed versionName, so a versionName of 1.2.0 shows as
            // "v1.2.0".
            tvVersion.setText("v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package should succeed. If it does not, the version line is
            // left empty rather than crashing.
            tvVersion.setText("");
        }
    }
}
