package com.zhihu.matisse.internal.ui.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.zhihu.matisse.internal.entity.Album;

/**
 * Stand-in for Matisse's AlbumsSpinner: a popup list of the albums opened from the
 * selected-album text, which shows the chosen album's name.
 */
public class AlbumsSpinner {
    private final ListPopupWindow popup;
    private CursorAdapter adapter;
    private TextView selected;
    private AdapterView.OnItemSelectedListener listener;

    public AlbumsSpinner(Context context) {
        popup = new ListPopupWindow(context);
        popup.setModal(true);
        popup.setContentWidth((int) (216 * context.getResources().getDisplayMetrics().density));
        popup.setOnItemClickListener((parent, view, position, id) -> {
            showSelection(position);
            if (listener != null) {
                listener.onItemSelected(parent, view, position, id);
            }
        });
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedTextView(TextView textView) {
        selected = textView;
        // The popup keeps its default height here and the text gets no arrow; Matisse sizes the
        // popup to at most six rows and adds a dropdown arrow.
        selected.setOnClickListener(v -> popup.show());
    }

    public void setPopupAnchorView(View anchor) {
        popup.setAnchorView(anchor);
    }

    public void setAdapter(CursorAdapter adapter) {
        popup.setAdapter(adapter);
        this.adapter = adapter;
    }

    public void setSelection(Context context, int position) {
        popup.setSelection(position);
        showSelection(position);
    }

    private void showSelection(int position) {
        popup.dismiss();
        Cursor cursor = adapter.getCursor();
        cursor.moveToPosition(position);
        selected.setText(Album.valueOf(cursor).getDisplayName());
    }
}
