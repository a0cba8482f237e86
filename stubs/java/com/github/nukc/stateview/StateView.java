package com.github.nukc.stateview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.NestedScrollingChild;

/**
 * Stand-in for nukc's StateView: a layer over a screen's content showing loading, empty or
 * retry (a tap on retry calls the retry listener); showContent takes it away.
 */
public class StateView extends FrameLayout {

    private int emptyResource;
    private View shown;
    private OnRetryClickListener onRetryClickListener;

    public StateView(Context context) {
        this(context, null);
    }

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        setClickable(true);
    }

    /** Over the activity's content. */
    public static StateView inject(Activity activity) {
        return inject(activity, false);
    }

    /** Over the activity's content, below the action bar if it has one. */
    public static StateView inject(Activity activity, boolean hasActionBar) {
        StateView stateView = inject((ViewGroup) activity.findViewById(android.R.id.content));
        if (hasActionBar) {
            TypedValue value = new TypedValue();
            int height = activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)
                    ? TypedValue.complexToDimensionPixelSize(value.data, activity.getResources().getDisplayMetrics())
                    : 0;
            ((MarginLayoutParams) stateView.getLayoutParams()).topMargin = height;
        }
        return stateView;
    }

    /** Over the view: inside it if it can hold a layer, else in a FrameLayout put in its place. */
    public static StateView inject(View view) {
        if (!(view instanceof ViewGroup)) {
            return inject((ViewGroup) view.getParent());
        }
        return inject((ViewGroup) view);
    }

    private static StateView inject(ViewGroup parent) {
        StateView stateView = new StateView(parent.getContext());
        LayoutParams match = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        boolean stacks = !(parent instanceof LinearLayout || parent instanceof ScrollView
                || parent instanceof AbsListView || parent instanceof NestedScrollingChild);
        if (stacks) {
            parent.addView(stateView, match);
            return stateView;
        }
        FrameLayout frame = new FrameLayout(parent.getContext());
        ViewParent grand = parent.getParent();
        if (grand instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) grand;
            int index = group.indexOfChild(parent);
            frame.setLayoutParams(parent.getLayoutParams());
            group.removeViewAt(index);
            group.addView(frame, index);
            frame.addView(parent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else if (parent instanceof LinearLayout) {
            LinearLayout inner = new LinearLayout(parent.getContext());
            inner.setOrientation(((LinearLayout) parent).getOrientation());
            while (parent.getChildCount() > 0) {
                View child = parent.getChildAt(0);
                parent.removeViewAt(0);
                inner.addView(child);
            }
            frame.addView(inner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            parent.addView(frame, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            throw new IllegalStateException("the view has no parent to hold a StateView: " + parent);
        }
        frame.addView(stateView, match);
        return stateView;
    }

    /** The layout shown for empty. */
    public void setEmptyResource(int emptyResource) {
        this.emptyResource = emptyResource;
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        onRetryClickListener = listener;
    }

    public void showContent() {
        show(null);
    }

    /**
     * A bare ProgressBar is built here, where the library inflates its own loading layout.
     */
    public void showLoading() {
        show(new ProgressBar(getContext()));
    }

    public void showEmpty() {
        show(emptyResource != 0
                ? LayoutInflater.from(getContext()).inflate(emptyResource, this, false)
                : text("暂无数据"));
    }

    public void showRetry() {
        View retry = text("加载失败，点击重试");
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRetryClickListener != null) {
                    onRetryClickListener.onRetryClick();
                }
            }
        });
        show(retry);
    }

    private TextView text(String message) {
        TextView text = new TextView(getContext());
        text.setText(message);
        return text;
    }

    private void show(View view) {
        if (shown != null) {
            removeView(shown);
        }
        shown = view;
        if (view == null) {
            setVisibility(GONE);
            return;
        }
        ViewGroup.LayoutParams given = view.getLayoutParams();
        LayoutParams params = given != null
                ? new LayoutParams(given.width, given.height, Gravity.CENTER)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(view, params);
        setVisibility(VISIBLE);
    }

    public interface OnRetryClickListener {

        void onRetryClick();
    }
}
