/*
 * Checks app updates and banner downloads under Robolectric, with a fresh BackendServer for each
 * test. The first test offers 2.8.0 when the main screen is created. Skipping it records the
 * version in LaunchState so the next start stays quiet, while a check from settings still offers
 * it. Accepting downloads the package and starts the installer through the FileProvider. With no
 * newer release left, the check only shows a toast. The second test follows a splash banner link:
 * MainActivity queues a DownloadManager request whose id BannerCache keeps, and completion and
 * notification broadcasts lead to the installer or to the downloads list.
 */
package com.vellatra.sq.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.activities.MainActivity;
import com.vellatra.sq.activities.SettingsActivity;
import com.vellatra.sq.backend.BackendServer;
import com.vellatra.sq.widgets.AppUpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * Each test gets its own server, so a release withdrawn in one test is back in the next.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private AppUpdateDialog checkFromSettings(SettingsActivity settings) {
        // The dialog shown before the tap is remembered so the wait below accepts only a new
        // dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        Screens.tap(settings.findViewById(R.id.layout_check_version));
        // Being the latest dialog is not enough; it must also be showing.
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return (AppUpdateDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewerVersionIsOfferedAtStartUntilSkippedOrDownloadedAndInstalledAndWithoutOneTheCheckSaysUpToDate() {
        // The downloaded package is written under external storage, so that permission is granted
        // first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File apk = new File(Environment.getExternalStorageDirectory(), "QianFangGaoNeng/sq-2.8.0.apk");
        // OkDownload's content provider is set up so the download started by accepting the update
        // can run.
        Robolectric.setupContentProvider(com.liulishuo.okdownload.OkDownloadProvider.class);
        // Space figures are registered for the package's path, so a free-space query on it has
        // numbers to return.
        ShadowStatFs.registerStats(apk, 1000, 1000, 1000);

        // the main screen checks when it is created, and keeps quiet about a skipped version
        Robolectric.buildActivity(MainActivity.class).setup();
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
        AppUpdateDialog dialog = (AppUpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("新版高能 2.8.0", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // chip_no declines the offer.
        Screens.tap(dialog.findViewById(R.id.chip_no));
        assertFalse(dialog.isShowing());
        // Declining records version code 28, the offered release, as opened.
        assertTrue(LaunchState.getInstance().isVersionOpened(28));
        Robolectric.buildActivity(MainActivity.class).setup();
        Screens.settle();
        // A second main screen shows no new dialog for the skipped version, and no toast either.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A check from settings offers the release even though it was skipped.
        dialog = checkFromSettings(settings);
        Screens.tap(dialog.findViewById(R.id.chip_yes));
        Intent install = Screens.next(settings);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI from the app's FileProvider, not a file path.
        assertEquals("content://com.vellatra.sq.FileProvider/qianfang/sq-2.8.0.apk", install.getData().toString());
        // The file the test server serves is 22 bytes long.
        assertEquals(22, apk.length());

        // Releases with codes above 27 are removed, so the server has nothing newer to offer.
        server.withdrawReleasesAfter(27);
        Screens.tap(settings.findViewById(R.id.layout_check_version));
        Screens.waitUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // The up-to-date answer opens no new dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    /**
     * A splash banner linking to an app package: the main screen has the download manager fetch
     * it, and it is installed when it completes; a tap on its notification opens the downloads.
     */
    @Test
    public void theBannerDownloadIsInstalledWhenItCompletes() {
        String link = server.base + "files/sq-2.8.0.apk";
        // The banner link arrives as the extra_splash_clicked extra of the main screen's intent.
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("extra_splash_clicked", link)).setup();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = Shadow.extract(downloads);
        // The id of the queued download is read from BannerCache, where the main screen stored it.
        long id = BannerCache.getInstance().getDownloadId();
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadow.getRequest(id));
        assertEquals(link, request.getUri().toString());
        // Marked as finished, so a later status query about this download reports success.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Uri file = request.getDestination();
        assertEquals("sq-2.8.0.apk", file.getLastPathSegment());

        // A completion for some other download id must start nothing.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        Screens.settle();
        assertNull(shadowOf(app).getNextStartedActivity());
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Screens.settle();
        Intent install = shadowOf(app).getNextStartedActivity();
        // The installer opens the downloaded file at the request's destination.
        assertEquals(file, install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // A tap on the download notification opens the system's list of downloads.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED));
        Screens.settle();
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
