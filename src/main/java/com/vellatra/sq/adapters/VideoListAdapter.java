/*
 * Shows a list of PostChildren as video rows: each row inflates item_video_list, loads the item's
 * cover with Glide and offers an empty FrameLayout container. The adapter keeps the list reference
 * it was given and reads it by position on every bind, so changes to that list appear only once
 * the adapter is notified.
 */
package com.vellatra.sq.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.vellatra.sq.R;
import com.vellatra.sq.data.models.PostChildren;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoHolder> {
    private List<PostChildren> items;

    public VideoListAdapter(List<PostChildren> items) {
        this.items = items;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_list,
                parent, false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        PostChildren item = items.get(position);
        Glide.with(holder.itemView.getContext())
                .load(item.getCover()).into(holder.mIvCover);
        // Holders are reused across positions, so anything left in the container from an earlier
        // item is removed on each bind.
        holder.mLayoutContainer.removeAllViews();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class VideoHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_cover)
        ImageView mIvCover;
        @BindView(R.id.layout_container)
        public FrameLayout mLayoutContainer;

        public VideoHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
