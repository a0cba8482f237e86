package com.zhihu.matisse.internal.loader;

import android.content.Context;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.c;

/**
 * Part of the Matisse stand-in: loads the media rows (the columns Item.valueOf reads) of one
 * album from MediaStore, newest first; a null album or the album of all media gives them all.
 */
public final class AlbumMediaLoader {
    private AlbumMediaLoader() {
    }

    public static CursorLoader newInstance(Context context, Album album) {
        boolean all = album == null || album.e();
        String selection = c.a().mediaSelection() + (all ? "" : " AND bucket_id=?");
        return new CursorLoader(context, MediaStore.Files.getContentUri("external"),
                new String[]{"_id", "_display_name", "mime_type", "_size", "duration"},
                selection, all ? null : new String[]{album.getId()},
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
    }
}
