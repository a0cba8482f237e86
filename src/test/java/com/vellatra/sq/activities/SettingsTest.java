/*
 * Exercises SettingsActivity, and behaviour shared by every screen, against the ServerScreenTest
 * backend. Activities go through start(), which keeps their controllers so tearDown can pause,
 * stop and destroy them. The tests check the following. The cache entry shows the combined size of
 * the cache and files directories before and after clearing. Resume and pause are reported to
 * MobclickAgent. A denied storage permission leads through the easypermissions dialog to the app's
 * system settings page. The about and rules entries open their pages. Logging out clears the
 * session, the push alias and the IM user, and resets the profile tab.
 */
package com.vellatra.sq.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.umeng.analytics.MobclickAgent;
import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.activities.preview.WebViewActivity;
import com.vellatra.sq.activities.setting.AboutActivity;
import com.vellatra.sq.activities.user.ServerScreenTest;
import com.vellatra.sq.others.RongIMHelper;
import com.vellatra.sq.others.UserSession;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen: cache, update check, about, rules, log out; and what every screen does (BaseActivity). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerScreenTest {
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    private <A extends Activity> A start(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * Adds the length of every regular file under each directory, recursively, and formats the
     * total for the app. For example, 300 KiB plus 900 KiB gives the text for 1200 KiB. The try
     * closes each walk's stream.
     */
    private static String size(File... dirs) throws Exception {
        long total = 0;
        for (File dir : dirs) {
            try (Stream<Path> files = Files.walk(dir.toPath())) {
                total += files.filter(Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum();
            }
        }
        return Formatter.formatFileSize(RuntimeEnvironment.getApplication(), total);
    }

    @Test
    public void clearCacheShowsTheSizeBeforeAndAfter() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // Files go into both directories, so the shown size matches only if the screen counts
        // cache and files together.
        Files.write(new File(cache, "picture.jpg").toPath(), new byte[300 * 1024]);
        Files.write(new File(files, "video.mp4").toPath(), new byte[900 * 1024]);
        String before = size(cache, files);

        SettingsActivity settings = start(SettingsActivity.class, null);
        TextView count = settings.findViewById(R.id.layout_clear_cache).findViewById(R.id.tv_count);
        // Waits until the shown size equals the size computed here, instead of reading it once.
        Screens.waitUntil(() -> count.getText().toString().equals(before));

        Screens.tap(settings.findViewById(R.id.layout_clear_cache));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clearing starts only from the confirmation dialog's positive button.
        Screens.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        Screens.waitUntil(() -> "清理成功".equals(ShadowToast.getTextOfLatestToast()));
        Screens.waitUntil(() -> count.getText().toString().equals(Formatter.formatFileSize(settings, 0)));
        assertFalse(new File(cache, "picture.jpg").exists() || new File(files, "video.mp4").exists());
    }

    @Test
    public void screensReportToAnalyticsAndAPermissionDeniedForGoodLeadsToTheSettingsDialog() {
        // Built here instead of through start() so the test keeps the controller for the pause
        // step at the end; it is still added to started for tearDown.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        started.add(controller);
        SettingsActivity settings = controller.get();
        assertEquals("resume SettingsActivity", MobclickAgent.EVENTS.get(MobclickAgent.EVENTS.size() - 1));

        Screens.tap(settings.findViewById(R.id.layout_check_version));
        // Tapping the version check requests a permission with code 123. The test then answers
        // that request itself, with write storage denied.
        assertEquals(123, shadowOf(settings).getLastRequestedPermission().requestCode);
        settings.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The denial starts easypermissions' holder activity, which is started here to show its
        // dialog. The dialog's positive button opens the app-details settings for this package.
        Intent holder = Screens.next(settings);
        Activity dialogHost = start(pub.devrel.easypermissions.AppSettingsDialogHolderActivity.class, holder);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Screens.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent appSettings = Screens.next(dialogHost);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appSettings.getAction());
        assertEquals("package:" + settings.getPackageName(), appSettings.getDataString());

        // Pausing through the controller runs onPause, which must report the pause as the newest
        // analytics event.
        controller.pause();
        assertEquals("pause SettingsActivity", MobclickAgent.EVENTS.get(MobclickAgent.EVENTS.size() - 1));
    }

    @Test
    public void aboutAndRulesOpenTheirPages() {
        SettingsActivity settings = start(SettingsActivity.class, null);
        Screens.tap(settings.findViewById(R.id.layout_about));
        AboutActivity about = start(AboutActivity.class, Screens.next(settings));
        assertEquals("v0.2.7", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        // The rules entry opens WebViewActivity, checked by the last URL its WebView loaded.
        Screens.tap(settings.findViewById(R.id.layout_rules));
        Intent rules = Screens.next(settings);
        assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
        WebViewActivity page = start(WebViewActivity.class, rules);
        assertEquals("http://help.app.example/licenses/rule.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void logoutClearsSessionPushAndImAndResetsTheProfileTab() {
        // IM is connected explicitly after logging in, so the logout can be seen to clear the IM
        // user id.
        String uuid = Screens.logIn(server, "13800000001").getUuid();
        RongIMHelper.getInstance().connect();
        MainActivity main = start(MainActivity.class, null);
        // The profile tab, tagged page3, must first show the user's name so that its reset on
        // logout can be observed.
        TextView name = main.getSupportFragmentManager().findFragmentByTag("page3").getView().findViewById(R.id.tv_username);
        Screens.waitUntil(() -> name.getText().toString().equals("阿橙"));

        SettingsActivity settings = start(SettingsActivity.class, null);
        View logout = settings.findViewById(R.id.btn_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        Screens.tap(logout);
        assertTrue(settings.isFinishing());
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertFalse(MiPushClient.getAllAlias(settings).contains(uuid));
        assertNull(RongIMClient.getInstance().getCurrentUserId());
        Screens.waitUntil(() -> name.getText().toString().equals("未登录"));

        // A settings screen opened with no session hides the logout button.
        assertEquals(View.GONE, start(SettingsActivity.class, null).findViewById(R.id.btn_logout).getVisibility());
    }
}
