package com.zhihu.matisse.internal.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.SelectedItemCollection;

/**
 * Stand-in for Matisse's AlbumMediaAdapter: the grid of an album's media, each cell a
 * thumbnail with a check mark (a number when countable). No camera cell: nothing turns
 * capture (SelectionSpec.capture) on; OnPhotoCapture is kept only as the interface the app
 * implements.
 */
public class AlbumMediaAdapter extends RecyclerView.Adapter<AlbumMediaAdapter.Holder> {
    private final Album album;
    private final SelectedItemCollection selection;
    private final int cellSize;
    private final CheckStateListener checkStateListener;
    private final OnMediaClickListener mediaClickListener;
    private Cursor cursor;

    public AlbumMediaAdapter(Album album, SelectedItemCollection selection, int cellSize, Object host) {
        this.album = album;
        this.selection = selection;
        this.cellSize = cellSize;
        checkStateListener = host instanceof CheckStateListener ? (CheckStateListener) host : null;
        mediaClickListener = host instanceof OnMediaClickListener ? (OnMediaClickListener) host : null;
    }

    public void swapCursor(Cursor newCursor) {
        cursor = newCursor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(cellSize, cellSize));
        ImageView thumbnail = new ImageView(context);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(thumbnail, new FrameLayout.LayoutParams(cellSize, cellSize));
        TextView check = new TextView(context);
        check.setTextColor(Color.WHITE);
        check.setGravity(Gravity.CENTER);
        cell.addView(check, new FrameLayout.LayoutParams(cellSize / 3, cellSize / 3, Gravity.END | Gravity.TOP));
        return new Holder(cell, thumbnail, check);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        cursor.moveToPosition(position);
        Item item = Item.valueOf(cursor);
        SelectionSpec spec = SelectionSpec.getInstance();
        if (spec.imageEngine != null) {
            Context context = holder.itemView.getContext();
            if (item.isGif()) {
                // The thumbnail is asked for at a fixed half of the cell, with no placeholder;
                // Matisse scales it by SelectionSpec.thumbnailScale and passes a themed
                // placeholder.
                spec.imageEngine.loadGifThumbnail(context, cellSize / 2, (Drawable) null, holder.thumbnail, item.getContentUri());
            } else {
                spec.imageEngine.loadThumbnail(context, cellSize / 2, (Drawable) null, holder.thumbnail, item.getContentUri());
            }
        }
        holder.check.setText(selection.checkLabel(item));
        holder.thumbnail.setOnClickListener(v -> {
            if (mediaClickListener != null) {
                mediaClickListener.onMediaClick(album, item, holder.getAdapterPosition());
            }
        });
        holder.check.setOnClickListener(v -> {
            if (!selection.toggle(v.getContext(), item)) {
                return;
            }
            notifyDataSetChanged();
            if (checkStateListener != null) {
                checkStateListener.onUpdate();
            }
        });
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView check;

        Holder(FrameLayout cell, ImageView thumbnail, TextView check) {
            super(cell);
            this.thumbnail = thumbnail;
            this.check = check;
        }
    }

    public interface CheckStateListener {
        void onUpdate();
    }

    public interface OnMediaClickListener {
        void onMediaClick(Album album, Item item, int adapterPosition);
    }

    public interface OnPhotoCapture {
        void capture();
    }
}
