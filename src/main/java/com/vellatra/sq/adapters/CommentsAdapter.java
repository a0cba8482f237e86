/*
 * Feeds a RecyclerView of comments, with the constructor's comment fixed at index 0 and later
 * replies appended or inserted. Each row is a CommentHolder that forwards clicks to one
 * OnCommentActionListener. Bind fills the avatar, text, date and like counters, then sizes a
 * nested image grid. Every holder shares the adapter's list, so item-click callbacks see the
 * current contents.
 */
package com.vellatra.sq.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.vellatra.sq.data.models.ReplyContent;
import com.vellatra.sq.util.AppUtils;
import com.vellatra.sq.util.MentionTextUtils;
import com.vellatra.sq.util.PostViewHelper;
import com.vellatra.sq.util.ShortDateFormatter;
import com.vellatra.sq.widgets.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for comments. The first item is the comment passed to the constructor.
 */

public class CommentsAdapter extends RecyclerView.Adapter {

  /**
   * Callbacks receive the holder's adapter position at the time of the click, not the position it
   * was bound at.
   */
  public interface OnCommentActionListener {

    void onLikeUpClick(View v, int position);

    void onLikeDownClick(View v, int position);

    void onItemClick(View v, List<ReplyContent> comments, int position);

    void onUserClick(View v, int position);

  }

  private OnCommentActionListener listener;
  private List<ReplyContent> comments;
  private int avatarSize;

  /**
   * Index 0 always starts as this comment. avatarSize is 46dp in pixels, read from the application
   * context.
   */
  public CommentsAdapter(ReplyContent comment, OnCommentActionListener listener) {
    this.comments = new ArrayList<>();
    this.comments.add(comment);
    this.listener = listener;
    avatarSize = AppUtils.dpToPx(Shequ.getInstance().getApplicationContext(), 46f);
  }

  public static class CommentHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_avatar) ImageView mIvAvatar;
    @BindView(R.id.tv_username) TextView mTvUsername;
    @BindView(R.id.tv_time) TextView mTvTime;
    @BindView(R.id.tv_comment_like_up) public TextView mTvCommentLikeUp;
    @BindView(R.id.tv_comment_like_down) public TextView mTvCommentLikeDown;
    @BindView(R.id.tv_comment_content) TextView mTvCommentContent;
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;

    /**
     * comments is the adapter's own list, not a copy, so later additions are visible to
     * onItemClick.
     */
    CommentHolder(View itemView, final List<ReplyContent> comments,
        final OnCommentActionListener listener) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      // With a null listener the holder attaches no click or touch handlers at all.
      if (listener != null) {
        itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed; it is passed on unchanged.
            listener.onItemClick(view, comments, getAdapterPosition());
          }
        });

        // 在图片列表上抬起手指时也按条目点击处理
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
              listener.onItemClick(view, comments, getAdapterPosition());
            }
            // Returning false leaves the touch unconsumed, so the grid and its image clicks still
            // get the event.
            return false;
          }
        });

        mTvCommentLikeUp.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            listener.onLikeUpClick(view, getAdapterPosition());
          }
        });

        mTvCommentLikeDown.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            listener.onLikeDownClick(view, getAdapterPosition());
          }
        });

        // The avatar, name and time all open the same user callback.
        View.OnClickListener userClickListener = new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            listener.onUserClick(v, getAdapterPosition());
          }
        };
        mIvAvatar.setOnClickListener(userClickListener);
        mTvUsername.setOnClickListener(userClickListener);
        mTvTime.setOnClickListener(userClickListener);
      }
    }
  }

  /**
   * A "video" type opens the video list at the tapped index; any other type opens the image
   * preview, which also gets the tapped view.
   */
  private PostGridImageAdapter.OnImageClickListener imageListener = new PostGridImageAdapter.OnImageClickListener() {
    @Override
    public void onImageClick(View v, String type, ArrayList<PostChildren> images, int position) {
      if (type.equals("video")) {
        VideoListActivity.start(v.getContext(), images, position);
      } else {
        ImagesPreviewActivity.start(v.getContext(), images, v, position);
      }
    }
  };

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createCommentHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Every holder comes from createCommentHolder, so this cast matches.
    bindCommentHolder((CommentHolder) holder, position);
  }

  public CommentHolder createCommentHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_comment, parent, false);
    return new CommentHolder(view, this.comments, this.listener);
  }

  public void bindCommentHolder(CommentHolder holder, int position) {
    // Row 0, the constructor's comment, gets a white background; replies use R.color.background.
    if (position == 0) {
      holder.itemView.setBackgroundColor(Color.WHITE);
    } else {
      holder.itemView.setBackgroundResource(R.color.background);
    }
    ReplyContent comment = comments.get(position);

    Glide.with(holder.itemView.getContext())
        .load(comment.getOwner().getAvatar())
        .apply(RequestOptions.errorOf(R.drawable.default_avatar))
        .apply(RequestOptions.placeholderOf(R.drawable.default_avatar))
        .apply(RequestOptions.circleCropTransform())
        .into(holder.mIvAvatar);
    holder.mTvCommentContent.setText(MentionTextUtils.styleText(comment.getContent()));
    holder.mTvUsername.setText(comment.getOwner().getUsername());
    holder.mTvTime.setText(ShortDateFormatter.formatMonthDayFromSeconds(comment.getPostDate()));
    PostViewHelper.bindLikeCountCompat(holder.mTvCommentLikeUp, comment.getIsUP(),
        comment.getUpCount(), holder.mTvCommentLikeDown, comment.getIsDown());

    // fit is true here, so the grid always uses three columns.
    setupImageGrid(holder.mRecyclerView, comment.getChildren(), comment.getType(), true);
  }

  private void setupImageGrid(RecyclerView rv, ArrayList<PostChildren> images,
      String type, boolean fit) {
    // With fit true, 1–3 images give "3:1", 4–6 give "3:2" and 7 or more give "1:1". With fit
    // false, 1 image gives span 1 and "16:9", 2 gives span 2 and "3:1", and 4 gives span 2 and
    // "1:1".
    int imageCount = images.size();
    if (imageCount > 0) {
      rv.setNestedScrollingEnabled(false);
      rv.setHasFixedSize(true);
      rv.setFocusableInTouchMode(false);
      rv.setVisibility(View.VISIBLE);
      int dividerSpacing = 3;
      int spanCount = 3;
      if (!fit) {
        if (imageCount < 3) {
          spanCount = imageCount;
        } else if (imageCount == 4) {
          spanCount = 2;
        }
      }
      ConstraintLayout.LayoutParams gridLayoutParams =
          (ConstraintLayout.LayoutParams) rv.getLayoutParams();
      if (imageCount == 1 && !fit) {
        gridLayoutParams.dimensionRatio = "16:9";
      } else if ((imageCount == 4 && !fit) || imageCount >= 7) {
        gridLayoutParams.dimensionRatio = "1:1";
      } else if (imageCount < 4) {
        gridLayoutParams.dimensionRatio = "3:1";
      } else {
        gridLayoutParams.dimensionRatio = "3:2";
      }
      rv.setLayoutParams(gridLayoutParams);
      // A recycled holder keeps its grid manager, so only the span count is updated.
      if (rv.getLayoutManager() == null) {
        rv.setLayoutManager(new GridLayoutManager(rv.getContext(), spanCount));
      } else {
        GridLayoutManager layoutManager = (GridLayoutManager) rv.getLayoutManager();
        layoutManager.setSpanCount(spanCount);
      }
      // The old spacing decoration is dropped first, so decorations do not pile up each time a
      // recycled holder is rebound.
      if (rv.getItemDecorationCount() > 0) {
        rv.removeItemDecorationAt(0);
      }
      rv.addItemDecoration(new GridSpacingItemDecoration(spanCount,
          AppUtils.dpToPx(rv.getContext(), dividerSpacing), false));
      // A fresh grid adapter is made on every bind. avatarSize, 46dp in pixels, goes to
      // reduceWidth.
      PostGridImageAdapter gridAdapter = new PostGridImageAdapter(images, type, imageListener);
      gridAdapter.setUseThreeColumns(fit);
      gridAdapter.reduceWidth(avatarSize);
      rv.setAdapter(gridAdapter);
    } else {
      // Clearing the manager, adapter and decoration stops a recycled row from showing the
      // previous comment's images.
      rv.setLayoutManager(null);
      rv.setAdapter(null);
      rv.setVisibility(View.GONE);
      if (rv.getItemDecorationCount() > 0) {
        rv.removeItemDecorationAt(0);
      }
    }
  }

  @Override
  public int getItemCount() {
    return comments.size();
  }

  /**
   * This returns the live list shared with every holder, not a copy.
   */
  public List<ReplyContent> getComments() {
    return comments;
  }

  /**
   * start is the old size, so this appends: 1 item plus 5 new ones notifies the range 1–5.
   */
  public void addComments(List<ReplyContent> newComments) {
    int start = getItemCount();
    comments.addAll(start, newComments);
    notifyItemRangeInserted(start, newComments.size());
  }

  /**
   * position must lie in 0..size. Inserting at 0 would push the original comment off index 0 and
   * its white background.
   */
  public void insertComment(int position, ReplyContent comment) {
    comments.add(position, comment);
    notifyItemInserted(position);
  }
}
