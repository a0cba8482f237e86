/*
 * Positions below the wrapped adapter's count go to that adapter, and the one past them is the
 * footer. footerType derives the footer's view type from the enabled, failed and no-more flags,
 * where 0 means no footer. Each setter records the old type, and footerChanged sends an insert,
 * remove or change at that position. The asked flag lets one load-more call through per insert,
 * removal, full change, enable or failure call. Binding or attaching a loading footer posts a
 * check that calls the listener only if the footer is still attached. Tapping the failed footer
 * clears the failure, turning it back into loading. In grids the footer spans the full width.
 */
package com.github.nukc.LoadMoreWrapper;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

/**
 * Stand-in for nukc's LoadMoreAdapter: the wrapped adapter's rows plus a footer.
 * While load-more is enabled the footer shows loading and, each time it comes into view after
 * the list changed, calls the listener; after a failure it offers a retry tap; with load-more off
 * it shows "no more" if that is enabled, else nothing.
 */
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_LOADING = -2001;
    private static final int TYPE_FAILED = -2002;
    private static final int TYPE_NO_MORE = -2003;

    private final RecyclerView.Adapter adapter;
    private final Enabled enabled = new Enabled();
    private OnLoadMoreListener listener;
    private View shownFooter;
    private boolean loadMoreEnabled = true;
    private boolean showNoMore;
    private boolean failed;
    private boolean asked;
    private int noMoreLayout;

    LoadMoreAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
                listChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start, count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start, count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                // a first page into an empty list is drawn anew, from its top, not after the footer
                if (count == adapter.getItemCount()) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRangeInserted(start, count);
                }
                listChanged();
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start, count);
                listChanged();
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter getOriginalAdapter() {
        return adapter;
    }

    void setListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    void setNoMoreLayout(int layout) {
        noMoreLayout = layout;
    }

    void setLoadMoreEnabled(boolean value) {
        int before = footerType();
        loadMoreEnabled = value;
        asked = false;
        footerChanged(before);
    }

    void setShowNoMoreEnabled(boolean value) {
        int before = footerType();
        showNoMore = value;
        footerChanged(before);
    }

    void setLoadFailed(boolean value) {
        int before = footerType();
        failed = value;
        asked = false;
        footerChanged(before);
    }

    /** A changed list may ask for more again, if the loading footer is still in view once laid out. */
    private void listChanged() {
        asked = false;
        if (shownFooter != null) {
            ask(shownFooter);
        }
    }

    private void ask(View footer) {
        if (!asked && listener != null && footerType() == TYPE_LOADING) {
            asked = true;
            footer.post(new Runnable() {
                @Override
                public void run() {
                    // runs after the layout the change asked for: only a footer still shown asks
                    if (shownFooter != null && footerType() == TYPE_LOADING) {
                        listener.onLoadMore(enabled);
                    } else {
                        asked = false;
                    }
                }
            });
        }
    }

    private int footerType() {
        if (loadMoreEnabled) {
            return failed ? TYPE_FAILED : TYPE_LOADING;
        }
        return showNoMore ? TYPE_NO_MORE : 0;
    }

    private void footerChanged(int before) {
        int now = footerType();
        int position = adapter.getItemCount();
        if (before == now) {
            return;
        }
        if (before == 0) {
            notifyItemInserted(position);
        } else if (now == 0) {
            notifyItemRemoved(position);
        } else {
            notifyItemChanged(position);
        }
    }

    private boolean isFooter(int position) {
        return position >= adapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount() + (footerType() != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? footerType() : adapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return isFooter(position) ? RecyclerView.NO_ID : adapter.getItemId(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType != TYPE_LOADING && viewType != TYPE_FAILED && viewType != TYPE_NO_MORE) {
            return adapter.onCreateViewHolder(parent, viewType);
        }
        View view;
        if (viewType == TYPE_NO_MORE && noMoreLayout != 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(noMoreLayout, parent, false);
        } else {
            FrameLayout frame = new FrameLayout(parent.getContext());
            int padding = Math.round(12 * parent.getResources().getDisplayMetrics().density);
            frame.setPadding(padding, padding, padding, padding);
            View content;
            if (viewType == TYPE_LOADING) {
                content = new ProgressBar(parent.getContext(), null, android.R.attr.progressBarStyleSmall);
            } else {
                TextView text = new TextView(parent.getContext());
                text.setText(viewType == TYPE_FAILED ? "加载失败，点击重试" : "没有更多了");
                content = text;
            }
            frame.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            frame.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            view = frame;
        }
        if (viewType == TYPE_FAILED) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLoadFailed(false);
                }
            });
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!isFooter(position)) {
            adapter.onBindViewHolder(holder, position);
        } else {
            ask(holder.itemView);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (isFooter(position) || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            adapter.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onAttachedToRecyclerView(@NonNull RecyclerView view) {
        adapter.onAttachedToRecyclerView(view);
        if (view.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) view.getLayoutManager();
            final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFooter(position) ? grid.getSpanCount() : lookup.getSpanSize(position);
                }
            });
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDetachedFromRecyclerView(@NonNull RecyclerView view) {
        adapter.onDetachedFromRecyclerView(view);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (isFooterHolder(holder)) {
            shownFooter = holder.itemView;
            ask(shownFooter);
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
        } else {
            adapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (!isFooterHolder(holder)) {
            adapter.onViewDetachedFromWindow(holder);
        } else if (shownFooter == holder.itemView) {
            shownFooter = null;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (!isFooterHolder(holder)) {
            adapter.onViewRecycled(holder);
        }
    }

    private boolean isFooterHolder(RecyclerView.ViewHolder holder) {
        int type = holder.getItemViewType();
        return type == TYPE_LOADING || type == TYPE_FAILED || type == TYPE_NO_MORE;
    }

    public interface OnLoadMoreListener {

        void onLoadMore(Enabled enabled);
    }

    /** Enabled: handed to the listener with each load-more call. */
    public static final class Enabled {

        Enabled() {
        }
    }
}
