package com.zhihu.matisse.internal.model;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.loader.AlbumMediaLoader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Matisse's AlbumCollection: loads the albums (MediaStore buckets, led by the
 * album of all media) through a loader and hands the cursor to its callbacks; keeps the chosen
 * album's position.
 */
public class AlbumCollection {
    private static final int LOADER_ID = 1;
    private static final String STATE_CURRENT_SELECTION = "state_current_selection";
    private static final String[] COLUMNS = {"_id", "bucket_id", "bucket_display_name", "uri", "count"};

    private Context context;
    private LoaderManager loaderManager;
    private AlbumCallbacks callbacks;
    private int currentSelection;

    private final LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks =
            new LoaderManager.LoaderCallbacks<Cursor>() {
                @Override
                public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                    return new AlbumLoader(context);
                }

                @Override
                public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                    if (callbacks != null) {
                        callbacks.onAlbumLoad(data);
                    }
                }

                @Override
                public void onLoaderReset(Loader<Cursor> loader) {
                    if (callbacks != null) {
                        callbacks.onAlbumReset();
                    }
                }
            };

    public void onCreate(FragmentActivity activity, AlbumCallbacks callbacks) {
        context = activity.getApplicationContext();
        loaderManager = LoaderManager.getInstance(activity);
        this.callbacks = callbacks;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentSelection = savedInstanceState.getInt(STATE_CURRENT_SELECTION);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_SELECTION, currentSelection);
    }

    public void onDestroy() {
        if (loaderManager != null) {
            loaderManager.destroyLoader(LOADER_ID);
        }
        callbacks = null;
    }

    public void loadAlbums() {
        loaderManager.initLoader(LOADER_ID, null, loaderCallbacks);
    }

    public void setStateCurrentSelection(int currentSelection) {
        this.currentSelection = currentSelection;
    }

    public int getCurrentSelection() {
        return currentSelection;
    }

    public interface AlbumCallbacks {
        void onAlbumLoad(Cursor cursor);

        void onAlbumReset();
    }

    /** Reads the media rows and groups them into one row per bucket, after the "all" row. */
    private static final class AlbumLoader extends CursorLoader {
        AlbumLoader(Context context) {
            super(context, AlbumMediaLoader.QUERY_URI,
                    new String[]{"_id", "bucket_id", "bucket_display_name", "mime_type", "_size", "duration"},
                    SelectionSpec.getInstance().mediaSelection(), null, AlbumMediaLoader.ORDER_BY);
        }

        @Override
        public Cursor loadInBackground() {
            Map<String, Object[]> buckets = new LinkedHashMap<>();
            String allCover = null;
            long total = 0;
            Cursor media = super.loadInBackground();
            if (media != null) {
                try {
                    while (media.moveToNext()) {
                        String cover = Item.valueOf(media).getContentUri().toString();
                        String bucketId = media.getString(media.getColumnIndex("bucket_id"));
                        Object[] row = buckets.get(bucketId);
                        if (row == null) {
                            row = new Object[]{buckets.size() + 1, bucketId,
                                    media.getString(media.getColumnIndex("bucket_display_name")), cover, 0L};
                            buckets.put(bucketId, row);
                        }
                        row[4] = (Long) row[4] + 1;
                        if (allCover == null) {
                            allCover = cover;
                        }
                        total++;
                    }
                } finally {
                    media.close();
                }
            }
            MatrixCursor albums = new MatrixCursor(COLUMNS);
            albums.addRow(new Object[]{0, Album.ALBUM_ID_ALL, Album.ALBUM_NAME_ALL, allCover, total});
            for (Object[] row : buckets.values()) {
                albums.addRow(row);
            }
            return albums;
        }
    }
}
