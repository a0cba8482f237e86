/*
 * Resolves app storage directories and creates them on demand. getCacheDir() prefers the external
 * cache directory when external storage is mounted, write permission is granted and that directory
 * exists, and otherwise uses the internal cache; the subdirectory helpers build on it and on the
 * internal files directory. The remaining helpers return fixed folders under the external storage
 * root.
 */
package com.vellatra.sq.util;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.vellatra.sq.Shequ;

import java.io.File;

public class StorageUtils {
    /**
     * Aliases of the Environment standard directory names, usable as subdirectory names.
     */
    public static final String DIR_DOWNLOADS = Environment.DIRECTORY_DOWNLOADS;
    public static final String DIR_MUSIC = Environment.DIRECTORY_MUSIC;
    public static final String DIR_PODCASTS = Environment.DIRECTORY_PODCASTS;
    public static final String DIR_RINGTONES = Environment.DIRECTORY_RINGTONES;
    public static final String DIR_ALARMS = Environment.DIRECTORY_ALARMS;
    public static final String DIR_NOTIFICATIONS = Environment.DIRECTORY_NOTIFICATIONS;
    public static final String DIR_PICTURES = Environment.DIRECTORY_PICTURES;
    public static final String DIR_MOVIES = Environment.DIRECTORY_MOVIES;

    public static File getExternalStorageRoot() {
        return Environment.getExternalStorageDirectory();
    }

    public static File getExternalCacheDir() {
        return ensureDirExists(Shequ.getInstance().getApplicationContext().getExternalCacheDir());
    }

    public static File getInternalCacheDir() {
        Context context = Shequ.getInstance().getApplicationContext();
        File internal_cache_dir = context.getCacheDir();
        if (internal_cache_dir == null)
            internal_cache_dir = new File("/data/data/" + context.getPackageName() + "/cache/");
        return ensureDirExists(internal_cache_dir);
    }

    public static File getInternalFilesDir() {
        Context context = Shequ.getInstance().getApplicationContext();
        File internal_files_dir = context.getFilesDir();
        if (internal_files_dir == null)
            internal_files_dir = new File("/data/data/" + context.getPackageName() + "/files/");
        return ensureDirExists(internal_files_dir);
    }

    public static File getFilesSubdir(String subdir) {
        return ensureSubdirExists(getInternalFilesDir(), subdir);
    }

    public static File getCacheDir() {
        File cacheDir = null;
        // isExternalWritable() itself calls getExternalCacheDir(), so the external cache directory
        // is created during the check.
        if (isExternalWritable())
            cacheDir = getExternalCacheDir();
        // Also covers the case where the external check passed but getExternalCacheDir() returned
        // null.
        if (cacheDir == null)
            cacheDir = getInternalCacheDir();
        return cacheDir;
    }

    public static File getCacheSubdir(String subdir) {
        return ensureSubdirExists(getCacheDir(), subdir);
    }

    private static File ensureDirExists(File dir) {
        if (dir != null)
            dir.mkdirs();
        return dir;
    }

    private static File ensureSubdirExists(File parent, String child) {
        if (parent == null)
            return null;
        // An empty or null subdirectory name gives null, not the parent.
        if (TextUtils.isEmpty(child))
            return null;
        File subdir = new File(parent, child);
        // mkdir creates one level, which is enough because both callers pass a parent that was
        // just ensured; the File is returned even if creation failed.
        subdir.mkdir();
        return subdir;
    }

    public static boolean isExternalWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
                PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                FileUtils.exists(getExternalCacheDir());
    }

    public static File createChildDir(File parent, String child) {
        if (parent == null)
            return null;
        if (TextUtils.isEmpty(child))
            return null;
        File childDir = new File(parent, child);
        childDir.mkdir();
        return childDir;
    }

    /**
     * create subfolder cache/http/[child] if not exist
     */
    public static File getHttpCacheDir(String child) {
        // For child "images" this yields <cache>/http/images; the result is null if child is empty
        // or no cache directory could be resolved.
        return createChildDir(getCacheSubdir("http"), child);
    }

    public static File getAppFolder() {
        File mRoot = getExternalStorageRoot();
        // A fixed folder name directly under the external storage root, created if missing; the
        // mkdir result is not checked.
        File folder = new File(mRoot, "QianFangGaoNeng");
        //noinspection ResultOfMethodCallIgnored
        if (!folder.exists()) folder.mkdir();
        return folder;
    }

    public static File getImageFolder() {
        // Nested under the app folder, so calling this also creates that folder if needed.
        File folder = new File(getAppFolder(), "image");
        //noinspection ResultOfMethodCallIgnored
        if (!folder.exists()) folder.mkdir();
        return folder;
    }

    public static File getDcimFolder() {
        // The DCIM folder under the external storage root, created if absent.
        File folder = new File(getExternalStorageRoot(), "DCIM");
        //noinspection ResultOfMethodCallIgnored
        if (!folder.exists()) folder.mkdir();
        return folder;
    }
}
