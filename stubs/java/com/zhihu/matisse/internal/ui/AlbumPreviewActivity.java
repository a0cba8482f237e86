package com.zhihu.matisse.internal.ui;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.loader.AlbumMediaLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Matisse's AlbumPreviewActivity: previews every item of the album in
 * "extra_album" (loaded from MediaStore), starting at "extra_item"; the selection comes in
 * "extra_default_bundle".
 */
public class AlbumPreviewActivity extends BasePreviewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        Album album = getIntent().getParcelableExtra("extra_album");
        Item start = getIntent().getParcelableExtra("extra_item");
        LoaderManager.getInstance(this).initLoader(3, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                return AlbumMediaLoader.newInstance(AlbumPreviewActivity.this, album);
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                List<Item> items = new ArrayList<>();
                if (data != null) {
                    data.moveToPosition(-1);
                    while (data.moveToNext()) {
                        items.add(Item.valueOf(data));
                    }
                }
                setItems(items, items.indexOf(start));
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
            }
        });
    }
}
