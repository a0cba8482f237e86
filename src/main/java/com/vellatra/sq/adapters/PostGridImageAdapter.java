/*
 * Shows a post's media children as a grid of centre-cropped covers, with a play badge on videos
 * and GIF or long-image badges on other media, and opens a preview on tap. Cell height is fixed
 * once per holder in onCreateViewHolder from the item count, the three-column flag and
 * availableWidth. Because of that, setUseThreeColumns and reduceWidth only affect holders created
 * after they are called. Taps go to the listener when one is given. Otherwise they start a video
 * list or image preview activity with the whole list and the tapped position.
 */
package com.vellatra.sq.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vellatra.sq.R;
import com.vellatra.sq.Shequ;
import com.vellatra.sq.activities.preview.ImagesPreviewActivity;
import com.vellatra.sq.activities.preview.VideoListActivity;
import com.vellatra.sq.data.models.PostChildren;
import com.vellatra.sq.util.AppUtils;

import java.util.ArrayList;

public class PostGridImageAdapter extends RecyclerView.Adapter<PostGridImageAdapter.ImageHolder> {

    private ArrayList<PostChildren> items;
    private String mediaType;

    private boolean useThreeColumns;
    /**
     * Screen width less 16dp of margin on each side; at 1080px and density 3 this is 1080 - 2 × 48
     * = 984px.
     */
    private int availableWidth;
    private OnImageClickListener listener;

    public PostGridImageAdapter(ArrayList<PostChildren> items, String mediaType) {
        this.items = items;
        this.availableWidth = AppUtils.getScreenWidth(Shequ.getInstance().getApplicationContext())
                - AppUtils.dpToPx(Shequ.getInstance().getApplicationContext(), 16.0F) * 2;
        this.mediaType = mediaType;
    }

    public PostGridImageAdapter(ArrayList<PostChildren> items, String mediaType, OnImageClickListener listener) {
        this.items = items;
        this.availableWidth = AppUtils.getScreenWidth(Shequ.getInstance().getApplicationContext())
                - AppUtils.dpToPx(Shequ.getInstance().getApplicationContext(), 16.0F) * 2;
        this.mediaType = mediaType;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_grid_image, parent, false);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (getItemCount() > 4 || useThreeColumns) {
            // Three columns: 984 / 3 - 9 = 319px. With fewer than four items and no three columns,
            // the layout's own height is kept.
            layoutParams.height = availableWidth / 3 - AppUtils.dpToPx(parent.getContext(), 3);
        } else if (getItemCount() == 4) {
            // Exactly four items form a two-by-two grid: 984 / 2 - 9 = 483px per cell.
            layoutParams.height = availableWidth / 2 - AppUtils.dpToPx(parent.getContext(), 3);
        }

        // The holder keeps the adapter's own list and media type, so its click handler sees the
        // list as it is at tap time.
        return new ImageHolder(itemView, mediaType, items, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        PostChildren item = items.get(position);
        String cover = item.getCover();
        String url = item.getUrl();

        Glide.with(holder.itemView.getContext())
                .load(cover)
                .apply(RequestOptions.centerCropTransform())
                .into(holder.mIvImage);

        // Video cells only switch on the play badge; the GIF and long-image checks run for every
        // other media type.
        if (mediaType.equals("video")) {
            holder.mIconPlay.setVisibility(View.VISIBLE);
        } else {
            // A recycled holder may still show a badge of its last item.
            holder.mIconGif.setVisibility(View.GONE);
            holder.mIconLongImage.setVisibility(View.GONE);
            if (url.endsWith(".gif") || url.endsWith(".GIF")) {
                holder.mIconGif.setVisibility(View.VISIBLE);
            } else {
                // 屏幕高度
                int screenHeight = AppUtils.getScreenHeight(holder.itemView.getContext());
                // 图片高度
                int width = item.getWidth();
                // This is the image height when scaled to the full screen width. A 1080x4000 image
                // on a 1080px-wide screen gives 4000 / (1080 / 1080) = 4000, which is taller than
                // a 2340px screen, so the long-image badge shows.
                float itemImgHeight = item.getHeight() / (width / (float) AppUtils.getScreenWidth(holder.itemView.getContext()));
                if (itemImgHeight > screenHeight) {
                    holder.mIconLongImage.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setUseThreeColumns(boolean threeColumns) {
        useThreeColumns = threeColumns;
    }

    public void reduceWidth(int px) {
        // Takes px off the width used for cell heights; only holders created after the call see
        // the change.
        this.availableWidth -= px;
    }

    static class ImageHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_image)
        ImageView mIvImage;
        @BindView(R.id.icon_gif)
        ImageView mIconGif;
        @BindView(R.id.icon_play)
        ImageView mIconPlay;
        @BindView(R.id.icon_long_image)
        TextView mIconLongImage;

        public ImageHolder(View itemView, String mediaType, ArrayList<PostChildren> items, OnImageClickListener listener) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // A listener replaces the default navigation, and the return skips the
                    // activity start below. getAdapterPosition is read at tap time, so it follows
                    // moves in the list.
                    listener.onImageClick(v, mediaType, items, getAdapterPosition());
                    return;
                }
                if (mediaType.equals("video")) {
                    VideoListActivity.start(v.getContext(), items, getAdapterPosition());
                } else {
                    ImagesPreviewActivity.start(v.getContext(), items, v, getAdapterPosition());
                }
            });
        }
    }

    public interface OnImageClickListener {

        /**
         * children receives the whole list.
         */
        void onImageClick(View imageView, String type, ArrayList<PostChildren> children, int position);
    }

}
