package com.zhihu.matisse.internal.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.c;
import com.zhihu.matisse.internal.loader.AlbumMediaLoader;

/**
 * Stand-in for Matisse's MediaSelectionFragment (minified "b"): the media grid of one album,
 * loaded from MediaStore; the selection comes from the host (a_2 = SelectionProvider, whose
 * c() gives it) and clicks go to the host's listeners. a = newInstance, c = refreshMediaGrid.
 */
public class b extends Fragment {
    private static final String EXTRA_ALBUM = "extra_album";
    private com.zhihu.matisse.internal.ui.a.a_2 adapter;

    public static b a(Album album) {
        b fragment = new b();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_ALBUM, album);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), c.a().spanCount));
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Album album = requireArguments().getParcelable(EXTRA_ALBUM);
        int cellSize = getResources().getDisplayMetrics().widthPixels / c.a().spanCount;
        adapter = new com.zhihu.matisse.internal.ui.a.a_2(album,
                ((a_2) requireActivity()).c(), cellSize, requireActivity());
        ((RecyclerView) view).setAdapter(adapter);
        LoaderManager.getInstance(this).initLoader(2, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                return AlbumMediaLoader.newInstance(requireContext(), album);
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                adapter.swapCursor(data);
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                adapter.swapCursor(null);
            }
        });
    }

    public void c() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** SelectionProvider: c = provideSelectedItemCollection. */
    public interface a_2 {
        com.zhihu.matisse.internal.b.c c();
    }
}
