/*
 * Linear layout manager that snaps one page at a time with a PagerSnapHelper and reports page
 * events. Attaching to a RecyclerView also attaches the snap helper and a child-attach listener. A
 * child attach while exactly one child is laid out, and an idle scroll state with exactly one
 * child, go to OnPageChangeListener. Every detached child reports its position.
 */
package com.vellatra.sq.widgets;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

/**
 * 带吸附效果并回调页面变化的 LayoutManager
 */
public class PagerSnapLayoutManager extends LinearLayoutManager {
    private OnPageChangeListener pageChangeListener;
    private RecyclerView recyclerView;
    private PagerSnapHelper snapHelper;
    private RecyclerView.OnChildAttachStateChangeListener childAttachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    // Fires only when the attached child is the only one, for example the first
                    // page appearing in an empty list.
                    if (pageChangeListener != null && getChildCount() == 1) {
                        pageChangeListener.onPageAttached();
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    if (pageChangeListener != null) {
                        // Called for every detached child.
                        pageChangeListener.onPageDetached(getPosition(view));
                    }
                }
            };

    public PagerSnapLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
        // One snap helper per manager; it is attached to the view in onAttachedToWindow.
        snapHelper = new PagerSnapHelper();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
        recyclerView = view;
        // Added on each attach; onDetachedFromWindow removes it.
        recyclerView.addOnChildAttachStateChangeListener(childAttachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // The child-attach listener is removed so that the next attach adds it only once.
        view.removeOnChildAttachStateChangeListener(childAttachListener);
        recyclerView = null;
    }


    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // Looks up the child the snap helper settles on.
            View view = snapHelper.findSnapView(this);
            // When two children are laid out at rest, for example with a page partly showing,
            // nothing is reported.
            if (pageChangeListener != null && getChildCount() == 1) {
                pageChangeListener.onPageSelected(getPosition(view));
            }
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public interface OnPageChangeListener {
        void onPageAttached();

        void onPageSelected(int position);

        void onPageDetached(int position);
    }


}
