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
 * Stand-in for Matisse's AlbumsSpinner (minified "a"): a popup list of the albums opened from
 * the selected-album text, which shows the chosen album's name. a(listener) =
 * setOnItemSelectedListener, a(TextView) = setSelectedTextView, a(View) = setPopupAnchorView,
 * a(CursorAdapter) = setAdapter, a(context, position) = setSelection.
 */
public class a_2 {
    private final ListPopupWindow popup;
    private CursorAdapter adapter;
    private TextView selected;
    private AdapterView.OnItemSelectedListener listener;

    public a_2(Context context) {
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

    public void a(AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void a(TextView textView) {
        selected = textView;
        selected.setOnClickListener(v -> popup.show());
    }

    public void a(View anchor) {
        popup.setAnchorView(anchor);
    }

    public void a(CursorAdapter adapter) {
        popup.setAdapter(adapter);
        this.adapter = adapter;
    }

    public void a(Context context, int position) {
        popup.setSelection(position);
        showSelection(position);
    }

    private void showSelection(int position) {
        popup.dismiss();
        Cursor cursor = adapter.getCursor();
        cursor.moveToPosition(position);
        selected.setText(Album.a(cursor).getDisplayName());
    }
}
