/*
 * Shows a feed of posts in a RecyclerView, one row per post: the author, text, tag, counts, an
 * image grid and, when present, the first reply with its own votes and grid. Each row's holder
 * binds its views and forwards taps to a PostActionListener along with the row's adapter position
 * at tap time. The listener's owner then calls the update, insert and remove methods. These edit
 * the shared post list and either redraw a laid-out row in place or tell RecyclerView what
 * changed. The list is the caller's own object, held by reference.
 */
package com.vellatra.sq.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.vellatra.sq.others.UserSession;
import com.vellatra.sq.util.AppUtils;
import com.vellatra.sq.util.DrawableUtils;
import com.vellatra.sq.util.MentionTextUtils;
import com.vellatra.sq.util.PostViewHelper;
import com.vellatra.sq.widgets.GridSpacingItemDecoration;
import com.vellatra.sq.data.models.Post;
import com.vellatra.sq.data.models.PostChildren;
import com.vellatra.sq.data.models.ReplyContent;
import com.vellatra.sq.data.models.UserProfile;

import java.util.ArrayList;
import java.util.List;

public class PostListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list, not a copy; every mutator below edits it in place, and a row's position
     * is its index here.
     */
    private List<Post> posts;
    private PostActionListener listener;
    /**
     * 20 dp converted to pixels once; it is handed to reduceWidth on the reply grid's image
     * adapter.
     */
    private int spacing;
    /**
     * Read once here, and 0 when no profile is loaded, so the delete-or-follow choice in bindPost
     * keeps using the id from creation time.
     */
    private int currentUserId;

    /**
     * Returns the inherited default, so all rows share one view type and onCreateViewHolder
     * ignores viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Each callback gets the tapped view and the holder's adapter position read at tap time.
     * RecyclerView reports that position as NO_POSITION (-1) if the row has just been removed.
     */
    public interface PostActionListener {
        void onItemClick(View view, int position);
        void onUserClick(View view, int position);
        void onFollowClick(View view, int position);
        void onCloseClick(View view, int position);
        void onUpClick(View view, int position);
        void onDownClick(View view, int position);
        void onCommentClick(View view, int position);
        void onShareClick(View view, int position);
        void onTagClick(View view, int position);
        void onDeleteClick(View view, int position);
        void onReplyUpClick(View view, int position);
        void onReplyDownClick(View view, int position);
    }

    public PostListAdapter(List<Post> posts, PostActionListener actionListener) {
        this.posts = posts;
        this.listener = actionListener;
        this.spacing = AppUtils.dpToPx(Shequ.getInstance().getApplicationContext(), 20.0F);
        UserProfile profile = UserSession.getInstance().getProfile();
        this.currentUserId = profile != null ? profile.getId() : 0;
    }

    /**
     * Every row is inflated from item_post and gets the same listener; tap handlers are wired once
     * here, not on each bind.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_post, parent, false);
        return new PostHolder(itemView, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPost((PostHolder) holder, position);
    }

    private void bindPost(PostHolder holder, int position) {
        // Each bind resets visibility and content on every view, because a recycled holder still
        // shows the previous post.
        Post post = posts.get(position);

        // The author of a post may delete it instead of following themselves
        if (currentUserId == post.getUser().getId()) {
            holder.mTvFollowUser.setVisibility(View.GONE);
            holder.mTvDeletePost.setVisibility(View.VISIBLE);
        } else {
            holder.mTvFollowUser.setVisibility(View.VISIBLE);
            holder.mTvDeletePost.setVisibility(View.GONE);
        }

        holder.mTvContent.setText(MentionTextUtils.styleText(post.getDescription()));
        holder.mTvUsername.setText(post.getUser().getUsername());
        Glide.with(holder.itemView.getContext())
                .load(post.getUser().getAvatar())
                .apply(RequestOptions.placeholderOf(R.drawable.default_avatar))
                .apply(RequestOptions.circleCropTransform())
                .apply(RequestOptions.errorOf(R.drawable.default_avatar))
                .into(holder.mIvAvatar);
        holder.mTvTag.setText(post.getTag());
        holder.mTvComment.setText("" + post.getCommentCount());
        holder.mTvLikeUp.setText("" + post.getUpCount());
        // The raw up count is written first. bindLikeCount then gets the up count, both flags and
        // both vote views; the vote update methods call it the same way to redraw a row without a
        // full bind.
        PostViewHelper.bindLikeCount(holder.mTvLikeUp, post.getIsUP(), post.getUpCount(), holder.mTvLikeDown, post.getIsDown());
        // The label depends only on isFollow: the first string for 0, the second for any other
        // value. updateFollowState uses the same test.
        holder.mTvFollowUser.setText(post.getIsFollow() == 0 ? "+关注" : "已关注");

        // setCompoundDrawables draws a drawable only within the bounds already set on it, so each
        // tinted icon is first given an 18 dp square. A missing drawable passes null, which
        // removes the left icon.
        int iconWidth = AppUtils.dpToPx(holder.itemView.getContext(), 18.0F);
        Drawable shareIcon = ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.ic_card_share);
        if (shareIcon != null) {
            shareIcon = DrawableUtils.tintWithColorRes(holder.itemView.getContext(), shareIcon, R.color.tertiary_text_light);
            shareIcon.setBounds(0, 0, iconWidth, iconWidth);
        }
        holder.mTvShare.setCompoundDrawables(shareIcon, null, null, null);
        Drawable commentIcon = ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.ic_card_post);
        if (commentIcon != null) {
            commentIcon = DrawableUtils.tintWithColorRes(holder.itemView.getContext(), commentIcon, R.color.tertiary_text_light);
            commentIcon.setBounds(0, 0, iconWidth, iconWidth);
        }
        holder.mTvComment.setCompoundDrawables(commentIcon, null, null, null);


        setupImageGrid(holder.mRecyclerView, post.getChildren(), post.getType(), false);

        // Only the first reply is shown. The reply vote methods also read index 0, so they need
        // this list to be non-empty for that row.
        List<ReplyContent> replyContents = post.getReplyContent();
        if (replyContents != null && replyContents.size() > 0) {
            ReplyContent replyContent = replyContents.get(0);
            holder.mLayoutShenping.setVisibility(View.VISIBLE);
            holder.mRecyclerViewShenping.setVisibility(View.VISIBLE);
            // The like view first gets likeCount; then bindVoteCount receives upCount and the
            // flags for both reply vote views.
            holder.mTvShenpingLikeUp.setText("" + replyContent.getLikeCount());
            holder.mTvShenpingContent.setText(MentionTextUtils.styleText(replyContent.getContent()));

            PostViewHelper.bindVoteCount(holder.mTvShenpingLikeUp, replyContent.getIsUP(), replyContent.getUpCount(), holder.mTvShenpingLikeDown, replyContent.getIsDown());

            setupImageGrid(holder.mRecyclerViewShenping, replyContent.getChildren(), replyContent.getType(), true);
            if (replyContent.getChildren().size() == 0) {
                holder.mRecyclerViewShenping.setVisibility(View.GONE);
                holder.mRecyclerViewShenping.setLayoutManager(null);
                holder.mRecyclerViewShenping.setAdapter(null);
            }
        } else {
            // Hiding the whole reply layout covers a recycled row that showed a reply for an
            // earlier post.
            holder.mLayoutShenping.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes and fills one image grid. Columns: 1 or 2 images use that many, 4 uses 2, and 3 or 5
     * and more use 3. The aspect ratio follows the count: 1 gives 16:9, 2–3 give 3:1, 4 and 7+
     * give 1:1, and 5–6 give 3:2. For example, 5 images give 3 columns in a 3:2 box holding two
     * rows.
     */
    private void setupImageGrid(RecyclerView recyclerView, ArrayList<PostChildren> children, String type, boolean isReply) {
        int columns;
        int length = children.size();
        if (length > 0) {
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setHasFixedSize(true);
            recyclerView.setFocusableInTouchMode(false);
            recyclerView.setVisibility(View.VISIBLE);
            // Column count and aspect ratio of the grid depend on the number of images
            if (length < 3) {
                columns = length;
            } else {
                columns = 3;
                if (length == 4) {
                    columns = 2;
                }
            }
            // The cast needs the grid's parent to be a ConstraintLayout; any other parent makes it
            // throw ClassCastException.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
            if (length == 1) {
                lp.dimensionRatio = "16:9";
            } else if (length == 4 || length >= 7) {
                lp.dimensionRatio = "1:1";
            } else if (length < 4) {
                lp.dimensionRatio = "3:1";
            } else {
                lp.dimensionRatio = "3:2";
            }
            recyclerView.setLayoutParams(lp);

            // A recycled grid keeps its manager and only its span count changes. The cast holds
            // because this method and bindPost only ever set a GridLayoutManager or null here.
            if (recyclerView.getLayoutManager() == null) {
                recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), columns));
            } else {
                ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(columns);
            }

            // Removing index 0 before adding keeps one spacing decoration per grid; otherwise each
            // rebind of a recycled row would stack another 3 dp gap.
            if (recyclerView.getItemDecorationCount() > 0) {
                recyclerView.removeItemDecorationAt(0);
            }
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(columns, AppUtils.dpToPx(recyclerView.getContext(), 3.0F), false));

            // A new image adapter is made on every bind, so the grid never keeps the previous
            // post's adapter.
            PostGridImageAdapter adapter = new PostGridImageAdapter(children, type);
            if (isReply) {
                adapter.reduceWidth(spacing);
            }
            recyclerView.setAdapter(adapter);
        } else {
            // With no images, the manager, adapter and decoration are dropped and the grid is
            // hidden. A recycled row then shows no stale pictures, and the next bind that has
            // images builds a fresh manager.
            recyclerView.setLayoutManager(null);
            recyclerView.setAdapter(null);
            recyclerView.setVisibility(View.GONE);
            if (recyclerView.getItemDecorationCount() > 0) {
                recyclerView.removeItemDecorationAt(0);
            }
        }
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    public List<Post> getPosts() {
        return posts;
    }

    /**
     * start is the old size, so with 10 posts and 5 new ones, rows 10–14 are announced as
     * inserted.
     */
    public void appendPosts(List<Post> appendedPosts) {
        int start = getItemCount();
        posts.addAll(start, appendedPosts);
        notifyItemRangeInserted(start, appendedPosts.size());
    }

    /**
     * Clears and refills the same list object rather than swapping the reference, so the list from
     * getPosts or the constructor stays in step. notifyDataSetChanged rebinds every visible row.
     */
    public void replacePosts(List<Post> newPosts) {
        posts.clear();
        posts.addAll(newPosts);
        notifyDataSetChanged();
    }

    /**
     * position may range from 0 to the current size; outside that range List.add throws
     * IndexOutOfBoundsException.
     */
    public void insertPost(int position, Post post) {
        posts.add(position, post);
        notifyItemInserted(position);
    }

    /**
     * Every post by the user is updated, since one user can own several rows. Rows currently laid
     * out are redrawn; the others are marked changed, since a row kept in the view cache is shown
     * again without a bind.
     */
    public void updateFollowState(RecyclerView recyclerView, int newState, int userId) {
        int size = posts.size();
        for (int i = 0; i < size; i++) {
            Post post = posts.get(i);
            if (post.getUser().getId() == userId) {
                post.setIsFollow(newState);
                // A laid-out row has only its label rewritten, so its images and grids are not
                // reloaded.
                PostHolder holder = (PostHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    holder.mTvFollowUser.setText(post.getIsFollow() == 0 ? "+关注" : "已关注");
                } else {
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * newState 1 adds one to the up count, and any other value subtracts one: with 7 ups, 1 gives
     * 8 and 0 gives 6. The down flag is left as it is. The model changes first, so a row that is
     * not laid out shows the new state at its next bind.
     */
    public void updateUpVote(RecyclerView recyclerView, int newState, int postIndex) {
        Post post = posts.get(postIndex);
        post.setIsUP(newState);
        post.setUpCount(newState == 1 ? post.getUpCount() + 1 : post.getUpCount() - 1);

        PostHolder holder = (PostHolder) recyclerView.findViewHolderForAdapterPosition(postIndex);
        if (holder == null) return;

        PostViewHelper.bindLikeCount(holder.mTvLikeUp, post.getIsUP(), post.getUpCount(), holder.mTvLikeDown, post.getIsDown());
    }

    /**
     * Uses the same counting rule on the down count, but the redraw goes through bindLikeCount,
     * which is given the up count and both flags, not the down count.
     */
    public void updateDownVote(RecyclerView recyclerView, int newState, int postIndex) {
        Post post = posts.get(postIndex);
        post.setIsDown(newState);
        post.setDownCount(newState == 1 ? post.getDownCount() + 1 : post.getDownCount() - 1);

        PostHolder holder = (PostHolder) recyclerView.findViewHolderForAdapterPosition(postIndex);
        if (holder == null) return;

        PostViewHelper.bindLikeCount(holder.mTvLikeUp, post.getIsUP(), post.getUpCount(), holder.mTvLikeDown, post.getIsDown());
    }

    /**
     * Acts on the first reply, the one bindPost shows; the post must have a reply or get(0)
     * throws. Counting follows updateUpVote.
     */
    public void updateReplyUpVote(RecyclerView recyclerView, int newState, int postIndex) {
        Post post = posts.get(postIndex);
        ReplyContent reply = post.getReplyContent().get(0);
        reply.setIsUP(newState);
        reply.setUpCount(newState == 1 ? reply.getUpCount() + 1 : reply.getUpCount() - 1);

        PostHolder holder = (PostHolder) recyclerView.findViewHolderForAdapterPosition(postIndex);
        if (holder == null) return;

        PostViewHelper.bindVoteCount(holder.mTvShenpingLikeUp, reply.getIsUP(), reply.getUpCount(), holder.mTvShenpingLikeDown, reply.getIsDown());
    }

    /**
     * Changes only the reply's down flag; no count is adjusted before the reply vote views are
     * redrawn.
     */
    public void updateReplyDownVote(RecyclerView recyclerView, int newState, int postIndex) {
        Post post = posts.get(postIndex);
        ReplyContent reply = post.getReplyContent().get(0);
        reply.setIsDown(newState);

        PostHolder holder = (PostHolder) recyclerView.findViewHolderForAdapterPosition(postIndex);
        if (holder == null) return;

        PostViewHelper.bindVoteCount(holder.mTvShenpingLikeUp, reply.getIsUP(), reply.getUpCount(), holder.mTvShenpingLikeDown, reply.getIsDown());
    }

    /**
     * Linear scan by post id; returns the first matching index, or -1 when none matches.
     */
    public int indexOfPost(int postId) {
        int count = posts.size();
        for (int i = 0; i < count; i++) {
            if (posts.get(i).getId() == postId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Does nothing for an unknown id, and removes only the first match. Removing and notifying the
     * same index keeps RecyclerView's positions aligned with the list.
     */
    public void removePost(int postId) {
        int position = indexOfPost(postId);
        if (position == -1) return;
        posts.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Holds one post row's views. The fields are filled by the matching view binding when
     * ButterKnife.bind runs.
     */
    public static class PostHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar) ImageView mIvAvatar;
        @BindView(R.id.tv_username) TextView mTvUsername;
        @BindView(R.id.iv_close) ImageView mIvClose;
        @BindView(R.id.tv_content) TextView mTvContent;
        @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
        @BindView(R.id.tv_tag) TextView mTvTag;
        @BindView(R.id.tv_share) TextView mTvShare;
        @BindView(R.id.tv_comment) TextView mTvComment;
        @BindView(R.id.tv_like_up) TextView mTvLikeUp;
        @BindView(R.id.tv_like_down) TextView mTvLikeDown;
        @BindView(R.id.tv_follow_user) public TextView mTvFollowUser;

        @BindView(R.id.tv_shenping_like_up) TextView mTvShenpingLikeUp;
        @BindView(R.id.tv_shenping_like_down) TextView mTvShenpingLikeDown;
        @BindView(R.id.tv_shenping_content) TextView mTvShenpingContent;
        @BindView(R.id.recycler_view_shenping) RecyclerView mRecyclerViewShenping;
        @BindView(R.id.layout_shenping) ConstraintLayout mLayoutShenping;

        @BindView(R.id.tv_delete_post) TextView mTvDeletePost;

        @SuppressLint("ClickableViewAccessibility")
        public PostHolder(View itemView, final PostActionListener listener) {
            super(itemView);
            // Binding must come before the listeners below, since the view fields are null until
            // it runs.
            ButterKnife.bind(this, itemView);
            // With no listener, the views are still bound but no tap handlers are attached.
            if (listener == null) return;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when tapped, not when bound, so it reflects any inserts
                    // and removals made since the last bind.
                    listener.onItemClick(view, getAdapterPosition());
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A long press reports a share and returns true, which consumes it so no click
                    // follows.
                    listener.onShareClick(view, getAdapterPosition());
                    return true;
                }
            });
            mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Only the finger lift is reported, as an item tap. Returning false leaves the
                    // gesture to the grid, so a lift that ends a drag also reports.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        listener.onItemClick(view, getAdapterPosition());
                    }
                    return false;
                }
            });

            mIvAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onUserClick(view, getAdapterPosition());
                }
            });

            mTvUsername.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onUserClick(view, getAdapterPosition());
                }
            });

            mTvFollowUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onFollowClick(view, getAdapterPosition());
                }
            });

            mIvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCloseClick(view, getAdapterPosition());
                }
            });

            mTvLikeUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onUpClick(view, getAdapterPosition());
                }
            });

            mTvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCommentClick(view, getAdapterPosition());
                }
            });

            mTvLikeDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDownClick(view, getAdapterPosition());
                }
            });

            mTvShenpingLikeUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onReplyUpClick(view, getAdapterPosition());
                }
            });

            mTvShenpingLikeDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onReplyDownClick(view, getAdapterPosition());
                }
            });
            mRecyclerViewShenping.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        // A lift on the reply grid goes to onCommentClick rather than onItemClick.
                        listener.onCommentClick(view, getAdapterPosition());
                    }
                    return false;
                }
            });

            mTvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onShareClick(view, getAdapterPosition());
                }
            });

            mTvTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onTagClick(view, getAdapterPosition());
                }
            });

            mTvDeletePost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // onDeleteClick runs only from the positive button, with the position read at
                    // that moment; cancel just closes the dialog.
                    new android.app.AlertDialog.Builder(itemView.getContext())
                            .setMessage(R.string.whether_to_delete_post)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    listener.onDeleteClick(view, getAdapterPosition());
                                    dialog.cancel();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                }
            });
        }
    }

}
