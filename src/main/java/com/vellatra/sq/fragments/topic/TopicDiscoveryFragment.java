/*
 * Shows a paged, pull-to-refresh list of discovery posts. Each row shows its topic's cover, name
 * and description, the author, the post text, an image grid, the comment count and the vote
 * counts. The paging position lives in `mPage`: the first visible show of a fresh view requests
 * page 1, load-more adds one, a swipe refresh resets it to 1, and a failed request takes one back.
 * `loadPosts` fetches that page and either replaces or appends rows, depending on whether the
 * refresh spinner is showing. Row taps reach `mItemListener` through `PostActionListener`; it
 * opens other screens or sends votes and then patches the cached `Post` and its visible row. Every
 * subscription is handed to `addDisposable`.
 */
package com.vellatra.sq.fragments.topic;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.vellatra.sq.R;
import com.vellatra.sq.Shequ;
import com.vellatra.sq.events.TabReselectedEvent;
import com.vellatra.sq.activities.LoginActivity;
import com.vellatra.sq.activities.PostDetailActivity;
import com.vellatra.sq.activities.TopicDetailActivity;
import com.vellatra.sq.activities.user.UserActivity;
import com.vellatra.sq.fragments.DisposableFragment;
import com.vellatra.sq.others.UserSession;
import com.vellatra.sq.util.AppUtils;
import com.vellatra.sq.util.LogUtils;
import com.vellatra.sq.util.PostViewHelper;
import com.vellatra.sq.util.RxBus;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.data.repository.RxTransformers;
import com.vellatra.sq.data.models.Post;
import com.vellatra.sq.data.models.ResponseWrapper;
import com.vellatra.sq.data.models.Tag;


import java.util.ArrayList;
import java.util.List;

public class TopicDiscoveryFragment extends DisposableFragment {

    /**
     * Log tag written with load failures in `loadPosts`.
     */
    private static final String TAG = LogUtils.tagOf(TopicDiscoveryAdapter.class);
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Returned by the bind in `onCreateView` and released in `onDestroyView`. It is replaced on
     * each new view.
     */
    Unbinder mUnbinder;

    private TopicDiscoveryAdapter mAdapter;
    /**
     * Wraps `mAdapter` and is what gets attached to the list. Its load-more switch is turned off
     * by an empty page and turned back on by a non-empty refresh.
     */
    private com.github.nukc.LoadMoreWrapper.LoadMoreWrapper mLoadMoreWrapper;
    /**
     * Number of the last page requested, counting from 1. The value 0 means nothing has been
     * requested for the current view.
     */
    private int mPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_discovery, container, false);
        // Must come before any use of `mRecyclerView` or `mRefreshLayout`, which are null until
        // bound.
        mUnbinder = ButterKnife.bind(this, view);
        LinearLayoutManager manager = new LinearLayoutManager(view.getContext());
        mRecyclerView.setLayoutManager(manager);
        // A new view starts with an empty list, so paging starts over too.
        mPage = 0;
        // `mItemListener` is a field initializer, so it already exists here even though it is
        // declared further down the class.
        mAdapter = new TopicDiscoveryAdapter(mItemListener);
        mLoadMoreWrapper = com.github.nukc.LoadMoreWrapper.LoadMoreWrapper.with(mAdapter)
                .setShowNoMoreEnabled(true).setListener(new com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.Enabled loadMore) {
                        // Only a visible fragment advances the page, so a hidden tab does not
                        // consume page numbers.
                        if (getUserVisibleHint()) {
                            mPage += 1;
                            loadPosts();
                        }
                    }
                });
        // Attaches the wrapper, not the bare adapter, to the list, so load-more callbacks fire as
        // the user nears the end.
        mLoadMoreWrapper.into(mRecyclerView);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts at page 1. The spinner is still showing when the result arrives, so
                // `loadPosts` replaces the list: after pages 1 to 3, a refresh sets 1 and the next
                // load-more asks for 2.
                mPage = 1;
                loadPosts();
            }
        });

        // Subscribed again for each new view, alongside the other disposables.
        observeScrollToTop();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Load the first page once the fragment becomes visible
        if (isVisibleToUser && mPage == 0 && getView() != null) {
            mPage += 1;
            loadPosts();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets `mRecyclerView` and `mRefreshLayout` to null; the adapter, the wrapper and `mPage`
        // keep their values.
        mUnbinder.unbind();
    }

    /**
     * Requests page `mPage` from the repository. The result is routed by the refresh spinner: a
     * fresh first page replaces the rows, any other page is appended, and an error is logged and
     * undoes the page step.
     */
    private void loadPosts() {
        addDisposable(ContentRepository.getDiscoverPosts(mPage)
                .subscribe(new io.reactivex.functions.Consumer<List<Post>>() {
                    @Override
                    public void accept(List<Post> posts) throws Exception {
                        if (posts.size() == 0) {
                            // All posts are loaded
                            mLoadMoreWrapper.setLoadMoreEnabled(false);
                        }
                        // The refresh spinner doubles as the mode flag: while it spins, the result
                        // is treated as a fresh first page, after which more may load again.
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                            // A refresh that returns posts re-enables load-more even if an earlier
                            // empty page had disabled it. A refresh that returns nothing leaves it
                            // off.
                            mLoadMoreWrapper.setLoadMoreEnabled(posts.size() > 0);
                            // The returned list object becomes the adapter's backing list.
                            mAdapter.replacePosts(posts);
                        } else {
                            // An empty page appends nothing, and load-more has just been switched
                            // off above.
                            mAdapter.appendPosts(posts);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.logThrowable(TAG, throwable);
                        // Undoes the step taken before the request: a failed page 3 leaves 2, so
                        // the next load-more retries page 3. A failed refresh leaves 0, so the
                        // next visible hint requests page 1 again.
                        mPage -= 1;
                        // Tells the wrapper that the last load attempt failed.
                        mLoadMoreWrapper.setLoadFailed(true);
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                    }
                }));
    }

    /**
     * Listen to index events; if it's the current page, scroll to top
     */
    private void observeScrollToTop() {
        // Listens on the app-wide event bus for tab reselection; only events whose index is 1 pass
        // the filter.
        addDisposable(RxBus.toObservable(TabReselectedEvent.class)
                .filter(new io.reactivex.functions.Predicate<TabReselectedEvent>() {
                    @Override
                    public boolean test(TabReselectedEvent event) throws Exception {
                        return event.index == 1;
                    }
                })
                .subscribe(new io.reactivex.functions.Consumer<TabReselectedEvent>() {
                    @Override
                    public void accept(TabReselectedEvent event) throws Exception {
                        // The view check matters because `mRecyclerView` is null once the view has
                        // been unbound.
                        if (!getUserVisibleHint() || getView() == null) return;
                        mRecyclerView.smoothScrollToPosition(0);
                    }
                }, RxTransformers.logErrorConsumer()));
    }

    /**
     * Row callbacks, each carrying the tapped view and the holder's adapter position.
     * `mItemListener` uses that position to index `mAdapter.mPosts`.
     */
    interface PostActionListener {
        void onPostClick(View view, int position);

        void onTopicClick(View view, int position);

        void onUserClick(View view, int position);

        void onLikeUp(View view, int position);

        void onLikeDown(View view, int position);
    }

    /**
     * Holds the posts in display order and builds the rows. The two vote updaters change a `Post`
     * in place and redraw only that row's vote views.
     */
    static class TopicDiscoveryAdapter extends RecyclerView.Adapter {
        private List<Post> mPosts = new ArrayList<>();
        private PostActionListener mListener;
        /**
         * Computed once from 20dp in the application context and passed to every image grid.
         */
        private int mCornerRadius;

        public TopicDiscoveryAdapter(PostActionListener listener) {
            mListener = listener;
            mCornerRadius = AppUtils.dpToPx(Shequ.getInstance().getApplicationContext(), 20f);
        }

        /**
         * Every holder gets the same listener; a null listener yields rows with no click handling.
         */
        public TopicPostHolder createPostHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_topic_discovery, parent, false);
            return new TopicPostHolder(view, mListener);
        }

        public void bindPostHolder(final TopicPostHolder holder, int position) {
            Post post = mPosts.get(position);
            // The post's `Tag` supplies the cover, name and description shown on the row.
            Tag tag = post.getCategories();
            Glide.with(holder.itemView).load(tag.getCover()).into(holder.mIvCover);
            holder.mTvPostCommentCount.setText(post.getCommentCount() + " 评论");
            holder.mTvTagContent.setText(tag.getDescription());
            holder.mTvTagName.setText("#" + tag.getName());
            holder.mTvUsername.setText(post.getUser().getUsername() + "：");
            holder.mTvPostContent.setText(post.getDescription());
            // This is the same call the vote updaters make, so a freshly bound row and an updated
            // row render their votes the same way.
            PostViewHelper.bindLikeCount(holder.mTvLikeUp, post.getIsUP(), post.getUpCount(),
                    holder.mTvLikeDown, post.getIsDown());
            PostViewHelper.setupImageGrid(holder.mRecyclerView,
                    post.getChildren(), post.getType(), true, true, mCornerRadius);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createPostHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindPostHolder((TopicPostHolder) viewHolder, position);
        }

        @Override
        public int getItemCount() {
            return mPosts.size();
        }

        /**
         * Announces only the new range: with 10 rows and 10 new posts, positions 10 to 19 are
         * inserted. An empty page inserts a range of zero.
         */
        public void appendPosts(List<Post> posts) {
            int start = mPosts.size();
            mPosts.addAll(posts);
            notifyItemRangeInserted(start, posts.size());
        }

        public void replacePosts(List<Post> posts) {
            // Adopts the caller's list object itself, so later appends add into that same list,
            // and then redraws every row.
            mPosts = posts;
            notifyDataSetChanged();
        }

        /**
         * An `isLike` of 1 adds an up vote; any other value removes one. Up and down votes exclude
         * each other: with up 5, down 2 and `isDown` 1, liking gives `isUP` 1, up 6, `isDown` 0
         * and down 1.
         */
        public void updateVoteUp(RecyclerView recyclerView, int isLike, int position) {
            Post post = mPosts.get(position);
            post.setIsUP(isLike);
            post.setUpCount(isLike == 1 ? post.getUpCount() + 1 : post.getUpCount() - 1);
            if (isLike == 1 && post.getIsDown() == 1) {
                post.setIsDown(0);
                post.setDownCount(post.getDownCount() - 1);
            }

            // An off-screen row has no holder, so only the model changes; `bindPostHolder` shows
            // the new values when the row comes back.
            TopicPostHolder holder = (TopicPostHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (holder == null) return;
            PostViewHelper.bindLikeCount(holder.mTvLikeUp, post.getIsUP(), post.getUpCount(),
                    holder.mTvLikeDown, post.getIsDown());
        }

        /**
         * Mirrors `updateVoteUp`: with down 2, up 5 and `isUP` 1, a dislike gives `isDown` 1, down
         * 3, `isUP` 0 and up 4. An `isDislike` other than 1 removes a down vote.
         */
        public void updateVoteDown(RecyclerView recyclerView, int isDislike, int position) {
            Post post = mPosts.get(position);
            post.setIsDown(isDislike);
            post.setDownCount(isDislike == 1 ? post.getDownCount() + 1 : post.getDownCount() - 1);
            if (isDislike == 1 && post.getIsUP() == 1) {
                post.setIsUP(0);
                post.setUpCount(post.getUpCount() - 1);
            }

            // A null holder means the row is not on screen; the updated `Post` is drawn on its
            // next bind.
            TopicPostHolder holder = (TopicPostHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (holder == null) return;
            PostViewHelper.bindLikeCount(holder.mTvLikeUp, post.getIsUP(), post.getUpCount(),
                    holder.mTvLikeDown, post.getIsDown());
        }

        /**
         * Row views are bound through ButterKnife, and each tappable area reports to the listener
         * with the holder's current adapter position.
         */
        static class TopicPostHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_cover)
            ImageView mIvCover;
            @BindView(R.id.tv_tag_name)
            TextView mTvTagName;
            @BindView(R.id.tv_tag_content)
            TextView mTvTagContent;
            @BindView(R.id.tv_post_content)
            TextView mTvPostContent;
            @BindView(R.id.recycler_view)
            RecyclerView mRecyclerView;
            @BindView(R.id.tv_post_comment_count)
            TextView mTvPostCommentCount;
            @BindView(R.id.tv_like_up)
            TextView mTvLikeUp;
            @BindView(R.id.tv_like_down)
            TextView mTvLikeDown;
            @BindView(R.id.layout_post)
            ConstraintLayout mLayoutPost;
            @BindView(R.id.tv_username)
            TextView mTvUsername;

            @SuppressLint("ClickableViewAccessibility")
            TopicPostHolder(View view, final PostActionListener listener) {
                super(view);
                ButterKnife.bind(this, view);
                // Without a listener the views are bound but nothing reacts to taps.
                if (listener == null) return;
                // A tap on the row outside the areas with their own handlers opens the topic.
                // `mLayoutPost` below opens the post instead.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onTopicClick(view, getAdapterPosition());
                    }
                });
                mTvUsername.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onUserClick(view, getAdapterPosition());
                    }
                });
                mTvLikeUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onLikeUp(view, getAdapterPosition());
                    }
                });
                mTvLikeDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onLikeDown(view, getAdapterPosition());
                    }
                });
                // Every finger lift over the image grid, including the one that ends a drag,
                // reports a post click. Returning false lets the grid still handle the touch
                // itself.
                mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            listener.onPostClick(view, getAdapterPosition());
                        }
                        return false;
                    }
                });
                mLayoutPost.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onPostClick(view, getAdapterPosition());
                    }
                });
            }
        }
    }

    /**
     * Resolves positions against `mAdapter.mPosts` at tap time, so it always reads the adapter's
     * current list.
     */
    private PostActionListener mItemListener = new PostActionListener() {
        @Override
        public void onPostClick(View view, int position) {
            Post post = mAdapter.mPosts.get(position);
            PostDetailActivity.start(view.getContext(), post);
        }

        @Override
        public void onTopicClick(View view, int position) {
            Post post = mAdapter.mPosts.get(position);
            TopicDetailActivity.start(view.getContext(), post.getCategories());
        }

        @Override
        public void onUserClick(final View view, int position) {
            Post post = mAdapter.mPosts.get(position);
            UserActivity.startWithUserId(view.getContext(), post.getUser().getId());
        }

        @Override
        public void onLikeUp(final View view, final int position) {
            // A logged-out user is sent to the login screen and no vote request is made.
            if (!UserSession.getInstance().isLoggedIn()) {
                LoginActivity.start(view.getContext());
                return;
            }
            // The post and position are captured at tap time and reused when the response arrives.
            final Post post = mAdapter.mPosts.get(position);
            addDisposable(ContentRepository
                    .upCount(post.getId(), post.getUser().getId())
                    .subscribe(new io.reactivex.functions.Consumer<ResponseWrapper>() {
                        @Override
                        public void accept(ResponseWrapper wrapper) throws Exception {
                            // The response body is not inspected; the new flag is the post's
                            // current flag flipped, so `isUP` 0 leads to an added up vote and 1 to
                            // a removed one.
                            int isUp = post.getIsUP() == 0 ? 1 : 0;
                            mAdapter.updateVoteUp(mRecyclerView, isUp, position);
                        }
                    }, RxTransformers.toastErrorConsumer()));
        }

        @Override
        public void onLikeDown(final View view, final int position) {
            if (!UserSession.getInstance().isLoggedIn()) {
                LoginActivity.start(view.getContext());
                return;
            }
            // The post and position are captured at tap time and reused when the response arrives.
            final Post post = mAdapter.mPosts.get(position);
            addDisposable(ContentRepository
                    .downCount(post.getId(), post.getUser().getId())
                    .subscribe(new io.reactivex.functions.Consumer<ResponseWrapper>() {
                        @Override
                        public void accept(ResponseWrapper wrapper) throws Exception {
                            // Flips the current down flag, as the up-vote path does, without
                            // reading the response.
                            int isDown = post.getIsDown() == 0 ? 1 : 0;
                            mAdapter.updateVoteDown(mRecyclerView, isDown, position);
                        }
                    }, RxTransformers.toastErrorConsumer()));
        }
    };
}
