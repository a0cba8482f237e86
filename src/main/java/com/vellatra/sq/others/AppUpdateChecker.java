/*
 * Asks the remote repository for the latest app version and either shows an update dialog or, for
 * a user-started check, tells the user that nothing new is offered or that the check failed. The
 * filter drops versions LaunchState marks as opened unless the check is user-started, so automatic
 * checks prompt once per version. The subscription is handed to the activity, so it ends with the
 * activity.
 */
package com.vellatra.sq.others;

import android.text.TextUtils;

import com.vellatra.sq.activities.BaseActivity;
import com.vellatra.sq.data.models.AppUpdate;
import com.vellatra.sq.data.repository.RemoteRepository;
import com.vellatra.sq.util.LogUtils;
import com.vellatra.sq.util.ToastUtils;
import com.vellatra.sq.widgets.AppUpdateDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

public class AppUpdateChecker {
    /**
     * 检查版本更新
     */
    public static void checkUpdate(final BaseActivity activity) {
        // Automatic check: silent when nothing is offered and on failure.
        checkUpdate(activity, false);
    }

    public static void checkUpdate(final BaseActivity activity, final boolean isInitiatively) {
        Disposable disp = RemoteRepository
                .checkAppUpdate()
                .filter(new Predicate<AppUpdate>() {
                    @Override
                    public boolean test(AppUpdate appUpdate) throws Exception {
                        // 如果点击检查版本或没有看过这次更新则显示提示
                        return isInitiatively || !LaunchState.getInstance().isVersionOpened(appUpdate.getVersion_code());
                    }
                }).subscribe(new Consumer<AppUpdate>() {
                    @Override
                    public void accept(AppUpdate update) throws Exception {
                        // An update without an APK URL is treated the same as no update.
                        if (update != null && !TextUtils.isEmpty(update.getApk_url())) {
                            new AppUpdateDialog.AppUpdateDialogBuilder(activity).setUpdate(update).show();
                        } else if (isInitiatively) {
                            // Only a user-started check gets feedback when no update is shown.
                            ToastUtils.showToast("\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors reach the user only for a user-started check; automatic checks
                        // just log them.
                        if (isInitiatively) {
                            ToastUtils.showError(throwable);
                        } else {
                            LogUtils.logThrowable("app update", throwable);
                        }
                    }
                });
        activity.addDisposable(disp);
    }
}
