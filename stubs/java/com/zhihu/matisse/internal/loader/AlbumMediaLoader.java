package com.zhihu.matisse.internal.loader;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.SelectionSpec;

/**
 * Part of the Matisse stand-in: loads the media rows (the columns Item.valueOf reads) of one
 * album from MediaStore, newest first; a null album or the album of all media gives them all.
 * QUERY_URI and ORDER_BY are shared with the album list's loader (AlbumCollection).
 */
public final class AlbumMediaLoader {
    public static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    public static final String ORDER_BY = MediaStore.MediaColumns.DATE_MODIFIED + " DESC";

    private AlbumMediaLoader() {
    }

    public static CursorLoader newInstance(Context context, Album album) {
        boolean all = album == null || album.isAll();
        String selection = SelectionSpec.getInstance().mediaSelection() + (all ? "" : " AND bucket_id=?");
        return new CursorLoader(context, QUERY_URI,
                new String[]{"_id", "_display_name", "mime_type", "_size", "duration"},
                selection, all ? null : new String[]{album.getId()}, ORDER_BY);
    }
}
