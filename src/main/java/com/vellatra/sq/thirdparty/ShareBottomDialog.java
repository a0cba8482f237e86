/*
 * Bottom sheet showing a fixed row of five share targets, an optional second row of items supplied
 * by the caller, and a cancel button. Each row's view holder passes only the adapter position to a
 * wrapper listener. The wrapper looks up the ShareItem in the right list and calls the caller's
 * ShareListener. The dialog closes after a click unless that handler returns true. With a null
 * listener, clicks do nothing and the dialog stays open.
 */
package com.vellatra.sq.thirdparty;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.vellatra.sq.R;

import java.util.ArrayList;
import java.util.List;

public class ShareBottomDialog extends BottomSheetDialog {

    /**
     * The order here fixes the position passed to onShareItemClick; for example, 1 is the QQ
     * entry.
     */
    private List<ShareItem> shareItems = new ArrayList<>();
    /**
     * The caller's list, kept by reference. It must be non-null because the constructor reads its
     * size, and an empty list hides the second row.
     */
    private List<ShareItem> otherItems;

    public ShareBottomDialog(Context context, int theme, final ShareListener listener,
                             List<ShareItem> otherItems) {
        super(context, theme);
        // Inflated without a parent, then set as the dialog's content below.
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_share, null);
        RecyclerView listShare = contentView.findViewById(R.id.recycler_view);
        listShare.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        RecyclerView listOther = contentView.findViewById(R.id.recycler_view_other);
        shareItems.add(new ShareItem(R.drawable.share_qzone, "QQ空间"));
        shareItems.add(new ShareItem(R.drawable.share_qq, "QQ"));
        shareItems.add(new ShareItem(R.drawable.share_circle, "朋友圈"));
        shareItems.add(new ShareItem(R.drawable.share_wechat, "微信好友"));
        shareItems.add(new ShareItem(R.drawable.share_weibo, "微博"));
        this.otherItems = otherItems;
        // Turns position-only clicks into clicks carrying the ShareItem. The view holders ignore
        // the false it returns.
        ShareListener listenerWrapper = new ShareListener() {
            @Override
            public boolean onShareItemClick(int position, ShareItem item) {
                if (listener != null) {
                    // Returning true from the caller's handler keeps the dialog open; false
                    // dismisses it.
                    if (!listener.onShareItemClick(position, shareItems.get(position))) {
                        dismiss();
                    }
                }
                return false;
            }

            @Override
            public boolean onOtherItemClick(int position, ShareItem item) {
                if (listener != null) {
                    // Looks up the item in the field, the same list that the second row's adapter
                    // shows.
                    if (!listener.onOtherItemClick(position, ShareBottomDialog.this.otherItems.get(position))) {
                        dismiss();
                    }
                }
                return false;
            }
        };
        listShare.setAdapter(new ShareAdapter(shareItems, listenerWrapper));
        // The second row gets its layout manager and adapter only when there are items; otherwise
        // it is hidden.
        if (this.otherItems.size() > 0) {
            listOther.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            listOther.setAdapter(new ShareAdapter(this.otherItems, listenerWrapper, true));
        } else {
            listOther.setVisibility(View.GONE);
        }
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(contentView);
    }

    public ShareBottomDialog(Context context, ShareListener listener) {
        // A theme of 0 lets BottomSheetDialog fall back to its default theme.
        this(context, 0, listener, new ArrayList<ShareItem>());
    }

    public ShareBottomDialog(Context context, ShareListener listener, List<ShareItem> otherItems) {
        this(context, 0, listener, otherItems);
    }

    /**
     * One adapter class serves both rows; isOther decides which listener method a click calls.
     */
    private static class ShareAdapter extends RecyclerView.Adapter {

        private List<ShareItem> items;
        private ShareListener listener;
        private boolean isOther;

        public ShareAdapter(List<ShareItem> items, ShareListener listener) {
            this.items = items;
            this.listener = listener;
        }

        public ShareAdapter(List<ShareItem> items, ShareListener listener, boolean isOther) {
            this(items, listener);
            this.isOther = isOther;
        }

        /**
         * Typed helpers that the overridden create and bind methods delegate to, so each cast
         * happens in one place.
         */
        public ShareViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_share, parent, false);
            return new ShareViewHolder(view, listener, isOther);
        }

        public void bindItem(ShareViewHolder holder, int position) {
            ShareItem item = items.get(position);
            // Each row shows the item's drawable and label.
            holder.icon.setImageResource(item.getIconRes());
            holder.title.setText(item.getLabel());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ShareViewHolder) holder, position);
        }

        static class ShareViewHolder extends RecyclerView.ViewHolder {

            private ImageView icon;
            private TextView title;

            public ShareViewHolder(View view, final ShareListener listener, final boolean isOther) {
                super(view);
                icon = view.findViewById(R.id.iv_icon);
                title = view.findViewById(R.id.tv_name);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Passes a null item, because the wrapper listener resolves it from
                            // the position.
                            if (isOther) {
                                listener.onOtherItemClick(getAdapterPosition(), null);
                            } else {
                                listener.onShareItemClick(getAdapterPosition(), null);
                            }
                        }
                    }
                });
            }
        }
    }

    public interface ShareListener {
        boolean onShareItemClick(int position, ShareItem item);
        boolean onOtherItemClick(int position, ShareItem item);
    }

}
