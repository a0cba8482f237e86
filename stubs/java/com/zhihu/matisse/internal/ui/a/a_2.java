package com.zhihu.matisse.internal.ui.a;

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
import com.zhihu.matisse.internal.entity.c;

/**
 * Stand-in for Matisse's AlbumMediaAdapter (minified "a"): the grid of an album's media, each
 * cell a thumbnail with a check mark (a number when countable). No camera cell: nothing turns
 * capture (c.a().k) on. Its listeners keep the app's names: b = CheckStateListener, d =
 * OnMediaClickListener; e = OnPhotoCapture is kept only as the interface the app implements.
 */
public class a_2 extends RecyclerView.Adapter<a_2.Holder> {
    private final Album album;
    private final com.zhihu.matisse.internal.b.c selection;
    private final int cellSize;
    private final b checkStateListener;
    private final d mediaClickListener;
    private Cursor cursor;

    public a_2(Album album, com.zhihu.matisse.internal.b.c selection, int cellSize, Object host) {
        this.album = album;
        this.selection = selection;
        this.cellSize = cellSize;
        checkStateListener = host instanceof b ? (b) host : null;
        mediaClickListener = host instanceof d ? (d) host : null;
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
        c spec = c.a();
        if (spec.imageEngine != null) {
            Context context = holder.itemView.getContext();
            if (item.isGif()) {
                spec.imageEngine.b(context, cellSize / 2, (Drawable) null, holder.thumbnail, item.getContentUri());
            } else {
                spec.imageEngine.a(context, cellSize / 2, (Drawable) null, holder.thumbnail, item.getContentUri());
            }
        }
        holder.check.setText(selection.checkLabel(item));
        holder.thumbnail.setOnClickListener(v -> {
            if (mediaClickListener != null) {
                mediaClickListener.a(album, item, holder.getAdapterPosition());
            }
        });
        holder.check.setOnClickListener(v -> {
            if (!selection.toggle(v.getContext(), item)) {
                return;
            }
            notifyDataSetChanged();
            if (checkStateListener != null) {
                checkStateListener.b();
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

    /** CheckStateListener: b = onUpdate. */
    public interface b {
        void b();
    }

    /** OnMediaClickListener: a = onMediaClick. */
    public interface d {
        void a(Album album, Item item, int adapterPosition);
    }

    /** OnPhotoCapture: d = capture. */
    public interface e {
        void d();
    }
}
