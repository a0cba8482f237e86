/*
 * Card-style popup for a home list row with cancel and pull-out buttons, which forwards taps with
 * the row's position to a listener. A caller binds it to a row view and position, adds it to a
 * parent, and removes it with dismiss. Button handlers are attached in onAttachedToWindow, so they
 * exist only once the card is in a window.
 */
package com.vellatra.sq.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.card.MaterialCardView;
import com.vellatra.sq.R;
import com.vellatra.sq.util.AppUtils;

/**
 * 主页条目的上下文菜单
 */
public class HomeContextMenu extends MaterialCardView implements View.OnClickListener {
    private final int CONTEXT_MENU_WIDTH;
    /**
     * Stays -1 until bindToItem runs, and is passed to the listener unchanged.
     */
    private int mItemPosition = -1;
    private View mView;
    private OnHomeMenuItemClickListener onItemClickListener;

    public HomeContextMenu(Context context) {
        super(context);
        CONTEXT_MENU_WIDTH = AppUtils.dpToPx(context, 100);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_context_menu, this, true);
        // Fixed 100dp width; the height wraps the inflated menu.
        setLayoutParams(new FrameLayout.LayoutParams(CONTEXT_MENU_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void bindToItem(View view, int itemPosition) {
        mView = view;
        mItemPosition = itemPosition;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_pull_out).setOnClickListener(this);
    }

    public void dismiss() {
        // Removes the card from whatever view holds it, casting that parent to ViewGroup.
        ViewGroup parent = (ViewGroup) getParent();
        parent.removeView(this);
    }

    public void onPullOutClick() {
        // Pull-out reports both the bound row view and its position; cancel reports only the
        // position.
        if (onItemClickListener != null)
            onItemClickListener.onPullOutClick(mView, mItemPosition);
    }

    public void onCancelClick() {
        if (onItemClickListener != null)
            onItemClickListener.onCancelClick(mItemPosition);
    }

    public void setOnHomeMenuItemClickListener(OnHomeMenuItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnHomeMenuItemClickListener {
        void onCancelClick(int itemPosition);

        void onPullOutClick(View view, int itemPosition);
    }

    @Override
    public void onClick(View v) {
        // Routes by button id; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.btn_cancel:
                onCancelClick();
                break;
            case R.id.btn_pull_out:
                onPullOutClick();
                break;
        }
    }
}
