/*
 * Settings screen with a back-navigating toolbar, a logout button shown only to a logged-in user,
 * and rows for the update check, about, rules and cache clearing. Clicks on those rows arrive
 * through the generated binder. The cache size is computed on an io thread and shown on the
 * clear-cache row at start and after each successful clear. Clearing asks for confirmation, then
 * deletes the app's files and cache directories off the main thread behind a loading dialog. The
 * update check first makes sure storage write permission is held.
 */
package com.vellatra.sq.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vellatra.sq.R;
import com.vellatra.sq.activities.preview.WebViewActivity;
import com.vellatra.sq.activities.setting.AboutActivity;
import com.vellatra.sq.data.repository.RxTransformers;
import com.vellatra.sq.others.AppUpdateChecker;
import com.vellatra.sq.others.UserSession;
import com.vellatra.sq.util.FileUtils;
import com.vellatra.sq.util.StatusBarUtils;
import com.vellatra.sq.util.ToastUtils;
import com.vellatra.sq.widgets.LoadingDialog;
import com.vellatra.sq.widgets.SettingLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class SettingsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.btn_logout)
    Button mBtnLogout;

    @BindView(R.id.layout_clear_cache)
    SettingLayout mLayoutClearCache;

    private LoadingDialog loadingDialog;

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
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
        getSupportActionBar().setTitle("设置");

        // Login state is read once, at creation. The button does not appear if the user logs in
        // while this screen stays open.
        if (UserSession.getInstance().isLoggedIn()) {
            mBtnLogout.setVisibility(View.VISIBLE);
            mBtnLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The screen closes right after logout, so the visible button is never shown
                    // in the logged-out state.
                    UserSession.getInstance().logout();
                    finish();
                }
            });
        } else {
            mBtnLogout.setVisibility(View.GONE);
        }
        loadCacheSize();
    }

    @OnClick(R.id.layout_check_version)
    public void onCheckVersion() {
        checkUpdate();
    }

    // Called again once the storage permission has been granted
    @AfterPermissionGranted(123)
    private void checkUpdate() {
        final String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            AppUpdateChecker.checkUpdate(this, true);
        } else {
            // Uses the same code, 123, as the annotation above. The permission library uses that
            // code to call checkUpdate again once the permission is granted.
            EasyPermissions.requestPermissions(this, "下载更新包需要存储权限", 123, perms);
        }
    }

    @OnClick(R.id.layout_about)
    public void onAboutClick() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    @OnClick(R.id.layout_rules)
    public void onRulesClicked() {
        WebViewActivity.start(this, "http://help.app.example/licenses/rule.html");
    }

    @OnClick(R.id.layout_clear_cache)
    public void onClearCache() {
        // Nothing is deleted until the positive button is pressed; cancel only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage("确定清楚缓存吗？")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearCache();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void clearCache() {
        // The dialog is built on first use and reused for every later clear.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this).create();
        }
        loadingDialog.show();
        // The empty string only starts the chain. map runs the deletion on an io thread, and the
        // result comes back on the main thread.
        addDisposable(Flowable.just("")
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String s) throws Exception {
                        // Empties the same two directories that loadCacheSize measures, so the
                        // figure reloaded on success reflects the clear.
                        FileUtils.deleteRecursively(getFilesDir());
                        FileUtils.deleteRecursively(getCacheDir());
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        ToastUtils.showToast("清理成功");
                        loadingDialog.dismiss();
                        loadCacheSize();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the dialog closes but the size is not reloaded, so the row
                        // keeps its old figure.
                        ToastUtils.showToast("清理失败");
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * Sums the sizes of the files and cache directories off the main thread and writes the
     * formatted total to the clear-cache row. An error is only logged, and the row keeps its
     * previous text.
     */
    private void loadCacheSize() {
        addDisposable(Flowable.just("")
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        long size = FileUtils.getDirSize(getFilesDir());
                        size += FileUtils.getDirSize(getCacheDir());
                        return FileUtils.formatSize(size);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String sizeText) throws Exception {
                        mLayoutClearCache.setCountText(sizeText);
                    }
                }, RxTransformers.logErrorConsumer()));
    }
}
