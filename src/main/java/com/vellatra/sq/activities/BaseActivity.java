/*
 * The shared parent for the app's activities. It gives each one a lazily created
 * CompositeDisposable that is disposed in onDestroy, and Umeng page tracking paired across
 * onResume and onPause. It also handles EasyPermissions: system permission results are forwarded
 * to EasyPermissions, which calls back into onPermissionsGranted or onPermissionsDenied on this
 * same object.
 */
package com.vellatra.sq.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.vellatra.sq.util.LogUtils;
import com.vellatra.sq.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Null until first needed, because getDisposables and addDisposable create it on demand;
     * activities that never subscribe allocate nothing.
     */
    private CompositeDisposable disposables;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public CompositeDisposable getDisposables() {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        return disposables;
    }

    public void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy cancels every subscription added through addDisposable,
        // so their callbacks stop reaching the finishing activity; a disposed container also
        // disposes anything added to it later.
        if (disposables != null) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only the settings dialog's request code shows the success toast; grants for any other
        // request code pass silently.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            ToastUtils.showToast("授权成功");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtils.logWarn("获取权限失败", "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // When the user has chosen never to be asked again, only the system settings screen can
        // grant the permission, so the dialog sends them there.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
}
