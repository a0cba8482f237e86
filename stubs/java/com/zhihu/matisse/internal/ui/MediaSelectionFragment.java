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
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.loader.AlbumMediaLoader;
import com.zhihu.matisse.internal.model.SelectedItemCollection;
import com.zhihu.matisse.internal.ui.adapter.AlbumMediaAdapter;

/**
 * Stand-in for Matisse's MediaSelectionFragment: the media grid of one album, loaded from
 * MediaStore; the selection comes from the host (a SelectionProvider) and clicks go to the
 * host's listeners.
 */
public class MediaSelectionFragment extends Fragment {
    private static final String EXTRA_ALBUM = "extra_album";
    private AlbumMediaAdapter adapter;

    public static MediaSelectionFragment newInstance(Album album) {
        MediaSelectionFragment fragment = new MediaSelectionFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_ALBUM, album);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        // The column count here is always spanCount; Matisse derives it from
        // SelectionSpec.gridExpectedSize when that is set.
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), SelectionSpec.getInstance().spanCount));
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Album album = requireArguments().getParcelable(EXTRA_ALBUM);
        int cellSize = getResources().getDisplayMetrics().widthPixels / SelectionSpec.getInstance().spanCount;
        // A host activity that is not a SelectionProvider fails here with a ClassCastException,
        // whereas Matisse checks in onAttach and throws IllegalStateException.
        adapter = new AlbumMediaAdapter(album,
                ((SelectionProvider) requireActivity()).provideSelectedItemCollection(), cellSize, requireActivity());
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

    public void refreshMediaGrid() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public interface SelectionProvider {
        SelectedItemCollection provideSelectedItemCollection();
    }
}
