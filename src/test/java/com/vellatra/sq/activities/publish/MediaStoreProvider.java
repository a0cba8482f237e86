/*
 * Serves media rows to the pickers from a single in-memory SQLite table. Tests fill the table
 * through add, and the pickers read it through query. Query narrows the table by the Uri path:
 * images gives media_type 1, video gives 3, and a numeric last segment picks one _id. getType
 * reuses query to read one row's mime_type. install must run before add, because it registers the
 * provider under the MediaStore authority, and onCreate creates the table.
 */
package com.vellatra.sq.activities.publish;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The device's MediaStore as the pickers read it (Robolectric has none): one files table of
 * images and videos in SQLite, answered under the Files, Images and Video content Uris and their
 * single-row forms, with each row's MIME type.
 */
public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;
    /**
     * Counter behind date_modified. Each add raises it first, so rows get 1, 2, 3 in the order
     * they are added, and later rows count as newer.
     */
    private long modified;

    /** Registers a fresh MediaStore for the test's application. */
    public static MediaStoreProvider install() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Adds a file of the album (bucket) as the media scanner would; the newest comes first. */
    public Uri add(File file, String mimeType, String bucket, int width, int height, long durationMs) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_display_name", file.getName());
        values.put("mime_type", mimeType);
        values.put("_size", file.length());
        values.put("duration", durationMs);
        values.put("width", width);
        values.put("height", height);
        // The album id comes from the name's hashCode, so rows with the same bucket name share one
        // album id.
        values.put("bucket_id", String.valueOf(bucket.hashCode()));
        values.put("bucket_display_name", bucket);
        // Any MIME type starting with video is stored as video; every other type, even one that is
        // not an image, is stored as an image.
        values.put("media_type", mimeType.startsWith("video") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        values.put("date_modified", ++modified);
        long id = db.insert("files", null, values);
        // The same prefix test picks the Video or Images Uri, and the SQLite row id is appended to
        // it, which query later matches against _id.
        return ContentUris.withAppendedId(mimeType.startsWith("video")
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public boolean onCreate() {
        // create(null) opens an in-memory database, so its rows last only as long as this provider
        // instance.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, mime_type TEXT,"
                + " _size INTEGER, duration INTEGER, width INTEGER, height INTEGER, bucket_id TEXT,"
                + " bucket_display_name TEXT, media_type INTEGER, date_modified INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        SQLiteQueryBuilder query = new SQLiteQueryBuilder();
        query.setTables("files");
        List<String> path = uri.getPathSegments();
        // Images Uris have an images segment and Video Uris a video segment. Files Uris have
        // neither, so they match every row through the clause 1.
        query.appendWhere(path.contains("images") ? "media_type=1" : path.contains("video") ? "media_type=3" : "1");
        String last = uri.getLastPathSegment();
        // Only an all-digit last segment narrows the query to one row. For example, images/media/2
        // becomes media_type=1 AND _id=2.
        if (last.matches("\\d+")) query.appendWhere(" AND _id=" + last);
        // The caller's selection, args, projection and sort pass through unchanged, with no
        // grouping.
        return query.query(db, projection, selection, args, null, null, sort);
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            // Returns null when no row matches, for example an id whose row is of the other media
            // type.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Rows enter the table only through add, never through the resolver.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Deletes and updates report zero rows and leave the table as it is.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
