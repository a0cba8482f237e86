/*
 * Handles two DownloadManager broadcasts. On a completed download it acts only when the id matches
 * the one stored in BannerCache: it finds the file's local URI and passes it to
 * ApkInstaller.install, showing a toast if the downloader, the URI or the install fails. A click
 * on the download notification opens the system list of downloads.
 */
package com.vellatra.sq.others.receivers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.vellatra.sq.util.ToastUtils;
import com.vellatra.sq.others.ApkInstaller;
import com.vellatra.sq.others.BannerCache;

public class DownloadManagerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // A missing extra yields -1L, and the id check below then decides whether anything
            // happens.
            final long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            // Completions of every other download are ignored.
            if (id == BannerCache.getInstance().getDownloadId()) {
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                if (downloadManager != null) {
                    Uri uri = null;
                    // On M and later the query is also filtered to successful downloads, so a
                    // failed download gives an empty cursor and uri stays null.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(id);
                        query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL); //下载成功状态
                        Cursor cursor = downloadManager.query(query);
                        if (cursor.moveToFirst()) {
                            String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            uri = Uri.parse(uriString);
                        }
                        cursor.close();
                    } else {
                        // Before M this call gives the URI directly and returns null when the
                        // download did not succeed.
                        uri = downloadManager.getUriForDownloadedFile(id);
                    }

                    try {
                        // A null uri from either branch ends here with a toast instead of an
                        // install attempt.
                        if (uri == null) {
                            ToastUtils.showToast("获取更新文件失败");
                            return;
                        }
                        ApkInstaller.install(context, uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast("执行安装新版app失败");
                    }
                } else {
                    ToastUtils.showToast("获取下载器失败");
                }
            }
        } else if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
            Intent downloadsIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            // The receiver's context is not an Activity, so the new-task flag is needed to start
            // an activity from it.
            downloadsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(downloadsIntent);
        }
    }
}
