/*
 * Shows a bottom sheet with an optional title and a list of icon-and-text rows, and reports the
 * tapped row to a listener. Callers set the title, items and listener before the dialog is
 * created. onCreate inflates the layout and applies the stored title, and onAttachedToWindow
 * builds a MenuAdapter that reads the items field directly. A tap dismisses the sheet only when a
 * listener exists and returns false. With no listener, a tap does nothing.
 */
package com.vellatra.sq.widgets;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.vellatra.sq.R;
import com.vellatra.sq.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class BottomMenuDialog extends BottomSheetDialog {

    private TextView titleView;
    private ListView listView;

    private CharSequence title;
    private List<MenuItem> items = new ArrayList<>();
    private OnMenuItemClickListener itemClickListener;
    private MenuAdapter adapter;
    /**
     * The list's top padding as inflated. The no-title case adds 8dp to this base rather than to a
     * value that may already have been changed.
     */
    private int listPaddingTop;

    public BottomMenuDialog(Context context) {
        this(context, 0);
    }

    public BottomMenuDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_menu);
        titleView = findViewById(R.id.tv_title);
        listView = findViewById(R.id.list_view);
        // Captured before updateTitle can change the padding, so the original value is kept.
        listPaddingTop = listView.getPaddingTop();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A return of true from the listener keeps the sheet open; false dismisses it.
                if (itemClickListener != null && !itemClickListener.onMenuItemSelected(adapter.getMenuItem(position))) {
                    dismiss();
                }
            }
        });
        // setTitle only stores the value, so the title shown is whichever one was stored before
        // this point.
        updateTitle(title);
    }


    @Override
    public void setTitle(CharSequence title) {
        // Overrides Dialog.setTitle without calling super, so only the custom title view is ever
        // used.
        this.title = title;
    }

    /**
     * Non-empty text goes into the title view. For null or empty text, the title view is hidden
     * and the list's top padding becomes the original padding plus 8dp, converted by
     * AppUtils.dpToPx.
     */
    private void updateTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else { //title不为空不用处理
            titleView.setVisibility(View.GONE);
            //重设 padding top

            listView.setPadding(listView.getPaddingLeft(), listPaddingTop + AppUtils.dpToPx(getContext(), 8), listView.getPaddingRight(), listView.getPaddingBottom());
        }
    }


    /**
     * Only the reference is replaced and the adapter is not notified. Rows already shown stay as
     * they were until the next attach builds a new adapter.
     */
    public void setItems(List<MenuItem> items) {
        this.items = items;
    }


    public void setItemClickListener(OnMenuItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach creates a new adapter over whatever list the items field holds at that
        // moment.
        adapter = new MenuAdapter();
        listView.setAdapter(adapter);
    }


    /**
     * Reads the outer items field on every call, not a copy of it.
     */
    class MenuAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        public MenuAdapter() {
            this.inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public MenuItem getMenuItem(int position) {
            return items.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getMenuItem(position);
        }

        @Override
        public long getItemId(int position) {
            // The icon resource id serves as the row id, so two rows with the same icon share an
            // id.
            return items.get(position).icon;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItem item = getMenuItem(position);
            MenuItemHolder holder;
            // Inflates a row and its holder only when there is no recycled view. A recycled view
            // brings its holder back through the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.sheet_list_item, parent, false);
                holder = new MenuItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MenuItemHolder) convertView.getTag();
            }

            holder.bind(item);
            return convertView;
        }

        class MenuItemHolder {
            final ImageView icon;
            final TextView text;

            MenuItemHolder(View view) {
                icon = view.findViewById(R.id.iv_icon);
                text = view.findViewById(R.id.tv_text);
            }

            public void bind(MenuItem item) {
                icon.setImageResource(item.icon);
                text.setText(item.text);
            }
        }
    }

    /**
     * Returning true keeps the sheet open after the tap; false lets it dismiss.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemSelected(MenuItem item);
    }

    /**
     * icon is a drawable resource id passed to setImageResource, and text is the row label.
     */
    public static class MenuItem{
        public int icon;
        public String text;

        public MenuItem(int icon, String text) {
            this.icon = icon;
            this.text = text;
        }
    }
}
