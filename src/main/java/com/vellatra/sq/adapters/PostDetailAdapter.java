/*
 * Feeds a RecyclerView with a fixed post row at position 0, a sort-title row at position 1, and
 * one row per reply after that, so a row's adapter position is its reply index plus 2. Holders
 * forward taps to a PostDetailListener as adapter positions. The comment holders also receive the
 * replies list itself, which is why the adapter keeps one list instance and changes it in place in
 * setReplies, appendReplies and addReply, each followed by the matching notify call. Post rows and
 * comment rows both draw their images through bindImageGrid, which sizes a nested grid by image
 * count and opens a video or image preview when an image is tapped.
 */
package com.vellatra.sq.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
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
import com.vellatra.sq.data.models.Post;
import com.vellatra.sq.data.models.PostChildren;
import com.vellatra.sq.data.models.ReplyContent;
import com.vellatra.sq.util.AppUtils;
import com.vellatra.sq.util.DrawableUtils;
import com.vellatra.sq.util.MentionTextUtils;
import com.vellatra.sq.util.PostViewHelper;
import com.vellatra.sq.util.ShortDateFormatter;
import com.vellatra.sq.widgets.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a post, a comment title row and the post's comments.
 */
public class PostDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Positions 0 and 1 return these types. Comment rows get RecyclerView's default type 0, which
     * matches neither constant and so falls into the comment branch of onCreateViewHolder.
     */
    private static final int TYPE_POST = 1;
    private static final int TYPE_TITLE = 2;

    /**
     * This is the live list. The comment holders keep it, so setReplies copies the caller's list
     * into it, and getReplies hands it back out, so outside changes show up here.
     */
    private List<ReplyContent> replies;
    /**
     * Read on every bind of row 0. Its user must be non-null, because the username and avatar are
     * read without a check.
     */
    private Post post;
    private PostDetailListener listener;
    /**
     * Avatar width of 46dp in pixels, computed once and handed to every comment image grid through
     * reduceWidth.
     */
    private int avatarSize;

    public PostDetailAdapter(Post post, PostDetailListener listener) {
        this.post = post;
        // Starts empty, so a new adapter shows only the post and title rows until replies are set
        // or appended.
        this.replies = new ArrayList<>();
        this.listener = listener;
        // Only the application context is available here, because the adapter has no parent view
        // yet.
        Context context = Shequ.getInstance().getApplicationContext();
        avatarSize = AppUtils.dpToPx(context, 46.0f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_POST) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_detail_post, parent, false);
            holder = new PostHolder(view, listener);
        } else if (viewType == TYPE_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_comment_title, parent, false);
            holder = new CommentTitleHolder(view, listener);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_comment, parent, false);
            // Passing the field itself, not a copy, is what makes each comment holder see later
            // setReplies, appendReplies and addReply changes.
            holder = new CommentHolder(view, replies, listener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than on the position. This always matches,
        // because each position has a fixed view type.
        if (holder instanceof PostHolder) {
            bindPostHolder((PostHolder) holder, position);
        } else if (holder instanceof CommentTitleHolder) {
            // title has nothing to bind
            return;
        } else {
            // Any holder that is neither a post holder nor a title holder is cast to
            // CommentHolder.
            bindCommentHolder((CommentHolder) holder, position);
        }
    }

    // bind data to post
    private void bindPostHolder(PostHolder holder, int position) {
        // bind text content
        holder.mTvContent.setText(post.getDescription());

        // bind username and avatar
        holder.mTvUsername.setText(post.getUser().getUsername());
        // The post avatar sets only an error image, with no placeholder, so the previous image can
        // remain until the load finishes.
        Glide.with(holder.itemView.getContext())
            .load(post.getUser().getAvatar())
            .apply(RequestOptions.errorOf(R.drawable.default_avatar))
            .apply(RequestOptions.circleCropTransform())
            .into(holder.mIvAvatar);

        // bind other views
        holder.mTvTag.setText(post.getTag());
        // Appending an empty string turns the count into text. Passing the int on its own would
        // make setText treat it as a string resource id.
        holder.mTvComment.setText(post.getCommentCount() + "");
        holder.mTvTime.setText(ShortDateFormatter.formatMonthDayFromSeconds(post.getPostdate()));
        // A value of zero shows the follow prompt; any other value counts as already following.
        holder.mTvFollowUser.setText(post.getIsFollow() == 0 ? "+关注" : "已关注");

        // set drawables for TextViews
        int indicatorSize = AppUtils.dpToPx(holder.itemView.getContext(), 18.0f);
        // Bounds must be set because setCompoundDrawables draws with the drawable's own bounds.
        // Without them the icon would have zero size.
        Drawable shareIndicator = ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.ic_card_share);
        if (shareIndicator != null) {
            shareIndicator = DrawableUtils.tintWithColorRes(holder.itemView.getContext(), shareIndicator, R.color.tertiary_text_light);
            shareIndicator.setBounds(0, 0, indicatorSize, indicatorSize);
        }
        // A null drawable is passed through unchanged and simply leaves no left icon.
        holder.mTvShare.setCompoundDrawables(shareIndicator, null, null, null);
        Drawable commentIndicator = ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.ic_card_post);
        if (commentIndicator != null) {
            commentIndicator = DrawableUtils.tintWithColorRes(holder.itemView.getContext(), commentIndicator, R.color.tertiary_text_light);
            commentIndicator.setBounds(0, 0, indicatorSize, indicatorSize);
        }
        holder.mTvComment.setCompoundDrawables(commentIndicator, null, null, null);

        // bind likes
        PostViewHelper.bindLikeCount(holder.mTvLikeUp, post.getIsUP(), post.getUpCount(), holder.mTvLikeDown, post.getIsDown());

        // bind images
        bindImageGrid(holder.mRecyclerView, post.getChildren(), post.getType(), false);
    }

    // bind data to comment
    private void bindCommentHolder(CommentHolder holder, int position) {
        // Reply rows start at adapter position 2, so position 2 reads replies[0] and position 5
        // reads replies[3].
        final ReplyContent content = replies.get(position - 2);
        final ArrayList<PostChildren> imageChildren = content.getChildren();
        List<ReplyContent> replyContents = content.getReplyContent();

        // bind avatar
        Glide.with(holder.itemView.getContext())
            .load(content.getOwner().getAvatar())
            .apply(RequestOptions.errorOf(R.drawable.default_avatar))
            .apply(RequestOptions.placeholderOf(R.drawable.default_avatar))
            .apply(RequestOptions.circleCropTransform())
            .into(holder.mIvAvatar);

        // bind text info
        holder.mTvUsername.setText(content.getOwner().getUsername());
        // The comment text goes through MentionTextUtils.styleText before it is shown.
        holder.mTvCommentContent.setText(MentionTextUtils.styleText(content.getContent()));
        // Only the value 1 shows the flag. Visibility is set in both directions on every bind, so
        // a recycled row does not keep the previous comment's flag.
        holder.mIvShenpingFlag.setVisibility(content.getIsKamiReview() == 1 ? View.VISIBLE : View.GONE);
        holder.mTvTime.setText(ShortDateFormatter.formatMonthDayFromSeconds(content.getPostDate()));

        // bind likes
        PostViewHelper.bindLikeCountCompat(holder.mTvCommentLikeUp, content.getIsUP(), content.getUpCount(), holder.mTvCommentLikeDown, content.getIsDown());

        // bind reply contents
        if (replyContents != null && replyContents.size() > 0) {
            // The visibility of the second reply line and of the more-replies line is set on every
            // path below, because holders are recycled and would otherwise keep a previous
            // comment's state.
            holder.mLayoutReply.setVisibility(View.VISIBLE);
            String reply1Username = replyContents.get(0).getOwner().getUsername();
            // A reply with any image children is summarized as its username plus an image marker,
            // and its text is dropped. Otherwise the username, a colon and the text are shown.
            // getChildren must be non-null.
            String reply1TextContent = reply1Username + (replyContents.get(0).getChildren().size() > 0 ? "：[图片]" : "：" + replyContents.get(0).getContent());
            // The username is passed along with the full line to styleTextWith.
            holder.mTvReply1.setText(MentionTextUtils.styleTextWith(reply1TextContent, reply1Username));

            if (replyContents.size() > 1) {
                String reply2Username = replyContents.get(1).getOwner().getUsername();
                String reply2TextContent = reply2Username + (replyContents.get(1).getChildren().size() > 0 ? "：[图片]" : "：" + replyContents.get(1).getContent());
                holder.mTvReply2.setText(MentionTextUtils.styleTextWith(reply2TextContent, reply2Username));
                holder.mTvReply2.setVisibility(View.VISIBLE);
                if (replyContents.size() > 2) {
                    // The number shown comes from getRelpayCount, not from the list size. Three
                    // loaded replies with that field at 15 show a count of 15.
                    holder.mTvMoreReply.setText("查看" + content.getRelpayCount() + "条评论");
                    holder.mTvMoreReply.setVisibility(View.VISIBLE);
                } else {
                    holder.mTvMoreReply.setVisibility(View.GONE);
                }
            } else {
                holder.mTvReply2.setVisibility(View.GONE);
                holder.mTvMoreReply.setVisibility(View.GONE);
            }
        } else {
            // With no replies the whole reply block is hidden. The inner lines keep their last
            // visibility, which is reset on the next bind that shows the block.
            holder.mLayoutReply.setVisibility(View.GONE);
        }

        // bind images
        bindImageGrid(holder.mRecyclerView, imageChildren, content.getType(), true);
    }

    // bind image grid
    private void bindImageGrid(RecyclerView recyclerView, ArrayList<PostChildren> imageChildren, String postType, boolean isComment) {
        // imageChildren must be non-null; an empty list takes the branch that hides the grid.
        int imageSize = imageChildren.size();
        if (imageSize > 0) {
            // bind images
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setHasFixedSize(true);
            recyclerView.setFocusableInTouchMode(false);
            recyclerView.setVisibility(View.VISIBLE);

            // Comments always use three columns. Posts use one column for one image, two for two
            // or four images, and three otherwise, so five images give three columns.
            int columnCount = 3;
            // posts with fewer than three images or exactly four images use fewer columns
            if (!isComment) {
                if (imageSize < 3) {
                    columnCount = imageSize;
                }
                if (imageSize == 4) {
                    columnCount = 2;
                }
            }

            // The cast requires the grid's parent to be a ConstraintLayout. A post gets 16:9 for
            // one image and 1:1 for four, 7 or more images give 1:1 for both kinds, other counts
            // under 4 give 3:1, and the rest give 3:2. So a comment with one image gets 3:1, and
            // one with four gets 3:2.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
            if (imageSize == 1 && !isComment) {
                layoutParams.dimensionRatio = "16:9";
            } else if ((imageSize == 4 && !isComment) || imageSize >= 7) {
                layoutParams.dimensionRatio = "1:1";
            } else if (imageSize < 4) {
                layoutParams.dimensionRatio = "3:1";
            } else {
                layoutParams.dimensionRatio = "3:2";
            }
            // Setting the params back makes the changed ratio request a new layout.
            recyclerView.setLayoutParams(layoutParams);

            // A recycled grid keeps its GridLayoutManager, so only the span count is updated. The
            // cast expects that manager to be the one set here.
            if (recyclerView.getLayoutManager() == null) {
                recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), columnCount));
            } else {
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                layoutManager.setSpanCount(columnCount);
            }

            // replace the previous decoration
            if (recyclerView.getItemDecorationCount() > 0) {
                // Only index 0 is removed, since this method adds exactly one decoration. Without
                // the removal, each rebind would stack another spacing decoration.
                recyclerView.removeItemDecorationAt(0);
            }
            // The spacing is 3dp converted to pixels and uses the current column count.
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(columnCount, AppUtils.dpToPx(recyclerView.getContext(), 3.0f), false));

            // A fresh inner adapter is made on every bind and wired to the shared
            // imageClickListener.
            PostGridImageAdapter adapter = new PostGridImageAdapter(imageChildren, postType, imageClickListener);
            adapter.setUseThreeColumns(isComment);
            if (isComment) {
                // Only comment grids are given the avatar size.
                adapter.reduceWidth(avatarSize);
            }
            recyclerView.setAdapter(adapter);
        } else {
            // hide the grid
            recyclerView.setLayoutManager(null);
            recyclerView.setAdapter(null);
            recyclerView.setVisibility(View.GONE);
            if (recyclerView.getItemDecorationCount() > 0) {
                recyclerView.removeItemDecorationAt(0);
            }
        }
    }

    /**
     * Assigned by a field initializer, which runs before the constructor body, so it already
     * exists when any bind uses it.
     */
    private PostGridImageAdapter.OnImageClickListener imageClickListener = new PostGridImageAdapter.OnImageClickListener() {
        @Override
        public void onImageClick(View view, String postType, ArrayList<PostChildren> children, int position) {
            // postType must be non-null. Exactly "video" opens the video list and any other value
            // opens the image preview, both starting at the tapped index.
            if (postType.equals("video")) {
                VideoListActivity.start(view.getContext(), children, position);
            } else {
                ImagesPreviewActivity.start(view.getContext(), children, view, position);
            }
        }
    };

    @Override
    public int getItemCount() {
        // There are always at least two rows, the post and the title, even with no replies.
        return replies.size() + 2;
    }

    public List<ReplyContent> getReplies() {
        // Hands out the live list. Changes made through it show only after a notify call on this
        // adapter.
        return replies;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return TYPE_POST;
        if (position == 1) return TYPE_TITLE;
        return super.getItemViewType(position);
    }

    public void appendReplies(List<ReplyContent> newReplies) {
        // Appends at the end. getItemCount() on the next line is read after the add, so the new
        // rows start newReplies.size() before it.
        replies.addAll(replies.size(), newReplies);
        // With 3 replies and 2 appended, the count becomes 7 and the insert starts at adapter
        // position 5, which holds replies[3].
        notifyItemRangeInserted(getItemCount() - newReplies.size(), newReplies.size());
    }

    public void setReplies(List<ReplyContent> replies) {
        // Copied into the list the comment holders were given, so their clicks read the new one.
        this.replies.clear();
        // The caller's list is copied element by element, so later changes to it do not reach the
        // adapter.
        this.replies.addAll(replies);
        // Rebinds every row, including the post and title rows.
        notifyDataSetChanged();
    }

    public void addReply(int position, ReplyContent reply) {
        // position is an index into replies, not an adapter position. addReply(0, r) stores r at
        // replies[0] and notifies adapter position 2.
        replies.add(position, reply);
        notifyItemInserted(position + 2);
    }

    /**
     * Positions passed to these callbacks come from getAdapterPosition, so comment callbacks
     * receive the reply index plus 2. They can receive RecyclerView.NO_POSITION while an update is
     * still pending.
     */
    public interface PostDetailListener {
        void onProfileClick(View view);                     // click on author avatar, name or time

        void onFollowClick(View view, int position);        // click on follow text view

        void onLikeUpClick(View view, int position);        // click on like up button

        void onLikeDownClick(View view, int position);      // click on like down button

        void onTagClick(View view);                         // click on post tag

        void onShareClick(View view);                       // click on share button

        /**
         * replies is the adapter's live list, so the listener can read the tapped reply at
         * position - 2.
         */
        void onCommentClick(View view, List<ReplyContent> replies, int position);                    // click on user comment

        void onCommentProfileClick(View view, int position);    // click on commenter avatar, name or time

        void onCommentShareClick(View view, int position);      // click on user comment share

        void onCommentLongClick(View view, int position);       // long click on user comment

        void onCommentLikeUpClick(View view, int position);    // click on user comment like up button

        void onCommentLikeDownClick(View view, int position);    // click on user comment like down button

        void onOrderByClick(View view);                     // click on OrderBy
    }

    /**
     * Holder for row 0. mTvLikeUp, mTvLikeDown and mTvFollowUser are public, so they can be
     * reached outside this package.
     */
    public static class PostHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar) ImageView mIvAvatar;              // user avatar
        @BindView(R.id.tv_username) TextView mTvUsername;           // author username
        @BindView(R.id.tv_time) TextView mTvTime;                   // post time
        @BindView(R.id.tv_content) TextView mTvContent;             // post text content
        @BindView(R.id.recycler_view) RecyclerView mRecyclerView;   // image grid view
        @BindView(R.id.tv_tag) TextView mTvTag;                     // post tag
        @BindView(R.id.tv_share) TextView mTvShare;                 // share content
        @BindView(R.id.tv_comment) TextView mTvComment;             // post comments
        @BindView(R.id.tv_like_up) public TextView mTvLikeUp;       // like this post
        @BindView(R.id.tv_like_down) public TextView mTvLikeDown;   // don't like this post
        @BindView(R.id.tv_follow_user) public TextView mTvFollowUser;   // follow author

        PostHolder(View itemView, PostDetailListener listener) {
            super(itemView);
            // The fields are null until this bind runs, so it must come before any listener is
            // attached below.
            ButterKnife.bind(this, itemView);
            // A null listener leaves every view in this row without a click handler.
            if (listener != null) {
                // One shared handler makes the avatar, name and time all report a profile click.
                View.OnClickListener onAuthorClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onProfileClick(v);
                    }
                };
                mIvAvatar.setOnClickListener(onAuthorClickListener);
                mTvUsername.setOnClickListener(onAuthorClickListener);
                mTvTime.setOnClickListener(onAuthorClickListener);
                mTvFollowUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For this row the position is normally 0.
                        listener.onFollowClick(v, getAdapterPosition());
                    }
                });
                mTvLikeUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onLikeUpClick(v, getAdapterPosition());
                    }
                });
                mTvLikeDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onLikeDownClick(v, getAdapterPosition());
                    }
                });
                mTvShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onShareClick(v);
                    }
                });
                mTvTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onTagClick(v);
                    }
                });
            }
        }
    }

    static class CommentTitleHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_order_by) TextView mTvOrderBy;            // orderBy mode

        public CommentTitleHolder(View itemView, PostDetailListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // set listener
            mTvOrderBy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check happens at click time, because this handler is attached even
                    // when no listener was given.
                    if (listener != null) {
                        listener.onOrderByClick(v);
                    }
                }
            });
        }
    }

    public static class CommentHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_shenping_flag) ImageView mIvShenpingFlag; // review flag
        @BindView(R.id.iv_avatar) ImageView mIvAvatar;              // commenter's avatar
        @BindView(R.id.tv_username) TextView mTvUsername;           // username
        @BindView(R.id.tv_time) TextView mTvTime;                   // comment time
        @BindView(R.id.tv_comment_like_up) public TextView mTvCommentLikeUp;       // like this comment
        @BindView(R.id.tv_comment_like_down) public TextView mTvCommentLikeDown;   // don't like this comment
        @BindView(R.id.tv_comment_content) TextView mTvCommentContent;  // comment content
        @BindView(R.id.tv_comment_share) ImageView mTvCommentShare;          // share
        @BindView(R.id.recycler_view) RecyclerView mRecyclerView;   // image grid view
        @BindView(R.id.tv_reply1) TextView mTvReply1;               // reply 1
        @BindView(R.id.tv_reply2) TextView mTvReply2;               // reply 2
        @BindView(R.id.tv_more_reply) TextView mTvMoreReply;        // more replies
        @BindView(R.id.layout_reply) ConstraintLayout mLayoutReply;                 // reply layout

        /**
         * Suppresses the lint warning for the touch listener on the grid, which never calls
         * performClick.
         */
        @SuppressLint("ClickableViewAccessibility")
        CommentHolder(View itemView, List<ReplyContent> replies, PostDetailListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Without a listener, neither the row, the grid nor any child view gets a handler.
            if (listener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCommentClick(v, replies, getAdapterPosition());
                    }
                });
                mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only the finger-up event reports a comment click, once per gesture.
                        // Returning false leaves the event to the grid, so its image taps still
                        // work.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            listener.onCommentClick(v, replies, getAdapterPosition());
                        }
                        return false;
                    }
                });
                // The avatar, name and time share one handler for the commenter's profile.
                View.OnClickListener onCommenterClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCommentProfileClick(v, getAdapterPosition());
                    }
                };
                mIvAvatar.setOnClickListener(onCommenterClickListener);
                mTvUsername.setOnClickListener(onCommenterClickListener);
                mTvTime.setOnClickListener(onCommenterClickListener);
                mTvCommentLikeUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCommentLikeUpClick(v, getAdapterPosition());
                    }
                });
                mTvCommentLikeDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCommentLikeDownClick(v, getAdapterPosition());
                    }
                });
                mTvCommentShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCommentShareClick(v, getAdapterPosition());
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        listener.onCommentLongClick(v, getAdapterPosition());
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
            }
        }
    }
}
