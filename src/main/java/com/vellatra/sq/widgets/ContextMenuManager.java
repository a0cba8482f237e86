package com.vellatra.sq.widgets;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows one HomeContextMenu at a time, in the activity's content area under the view it was
 * opened for; scrolling the list moves it with the list.
 */
public class ContextMenuManager {
    private static ContextMenuManager instance;

    private HomeContextMenu contextMenu;

    public static ContextMenuManager getInstance() {
        if (instance == null) {
            instance = new ContextMenuManager();
        }
        return instance;
    }

    /**
     * location is where the activity's content area starts on screen (AppUtils.getLocation).
     */
    public void show(int[] location, View view, int position,
                     HomeContextMenu.OnHomeMenuItemClickListener listener) {
        dismiss();
        FrameLayout content = ((Activity) view.getContext()).findViewById(android.R.id.content);
        contextMenu = new HomeContextMenu(view.getContext());
        contextMenu.bindToItem(view, position);
        contextMenu.setOnHomeMenuItemClickListener(listener);
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        content.addView(contextMenu);
        contextMenu.setTranslationX(viewLocation[0] - location[0] + view.getWidth()
                - contextMenu.getLayoutParams().width);
        contextMenu.setTranslationY(viewLocation[1] - location[1] + view.getHeight());
    }

    public void dismiss() {
        if (contextMenu != null && contextMenu.getParent() != null) {
            contextMenu.dismiss();
        }
        contextMenu = null;
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (contextMenu != null) {
            contextMenu.setTranslationY(contextMenu.getTranslationY() - dy);
        }
    }
}
