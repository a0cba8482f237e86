/*
 * Displays a scrolling, paged list of posts whose source is fixed by the arguments a static
 * factory sets: liked posts, history, a topic category, followed users' posts, a user's
 * collection, or a user's posts of a type. onCreateView reads those arguments into fields, wraps
 * the adapter in a load-more wrapper and subscribes to bus events. The first page is requested
 * from setUserVisibleHint, later pages from the load-more listener, and page 1 again from
 * pull-to-refresh or a RefreshEvent, while the retry button reloads the current page. All of these
 * go through loadPosts, which shares the page counter with its callers and either replaces or
 * extends the adapter's posts. Row actions go through itemListener, which calls the repositories
 * and then patches the affected row in place instead of reloading the list.
 */
package com.vellatra.sq.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.nukc.stateview.StateView;
import com.vellatra.sq.R;
import com.vellatra.sq.activities.LoginActivity;
import com.vellatra.sq.activities.PostDetailActivity;
import com.vellatra.sq.activities.TopicDetailActivity;
import com.vellatra.sq.activities.user.UserActivity;
import com.vellatra.sq.adapters.PostListAdapter;
import com.vellatra.sq.data.models.Post;
import com.vellatra.sq.data.models.PostUser;
import com.vellatra.sq.data.models.ReplyContent;
import com.vellatra.sq.data.models.ResponseWrapper;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.data.repository.PostRepository;
import com.vellatra.sq.data.repository.RemoteRepository;
import com.vellatra.sq.data.repository.RxTransformers;
import com.vellatra.sq.events.TabReselectedEvent;
import com.vellatra.sq.events.FollowStateEvent;
import com.vellatra.sq.events.NewPostEvent;
import com.vellatra.sq.events.PostUpVoteEvent;
import com.vellatra.sq.events.PostDownVoteEvent;
import com.vellatra.sq.events.RefreshEvent;
import com.vellatra.sq.others.UserSession;
import com.vellatra.sq.thirdparty.QqShare;
import com.vellatra.sq.thirdparty.ShareBottomDialog;
import com.vellatra.sq.thirdparty.ShareItem;
import com.vellatra.sq.thirdparty.ThirdPartyShare;
import com.vellatra.sq.util.LogUtils;
import com.vellatra.sq.util.RxBus;
import com.vellatra.sq.util.SharePostHelper;
import com.vellatra.sq.util.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

public class PostListFragment extends DisposableFragment {
    private static final String TAG = LogUtils.tagOf(PostListFragment.class);

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Set in onCreateView and released in onDestroyView, which nulls the two bound view fields.
     */
    Unbinder unbinder;

    private com.github.nukc.LoadMoreWrapper.LoadMoreWrapper loadMoreWrapper;
    private PostListAdapter adapter;
    /**
     * Zero means no page has been requested yet, and setUserVisibleHint relies on that to start
     * the first load once; afterwards it holds the last page asked for, e.g. 1 after the first
     * load and 2 after one load-more.
     */
    private int page = 0;
    private String postType;
    private String userUuid;
    /**
     * Mode flags read from the arguments; loadPosts tests liked, history, topic, following and
     * collection in that order, so the first one set wins, and with none set the list shows a
     * user's posts.
     */
    private boolean likedOnly = false;
    private boolean historyOnly = false;
    private boolean topicOnly = false;
    private boolean followingOnly = false;
    private boolean collectionOnly = false;
    /**
     * Overwritten in onCreateView, where Bundle.getInt without a default gives 0 when the key is
     * absent, so lists not built by ofTopic hold 0 here.
     */
    private int topicCategoryId = -1;
    private String topicSortType = "postDate";
    /**
     * Row index of the post whose share button was tapped last; shareListener is one shared object
     * whose callbacks carry no position, so it reads the post from here.
     */
    private int sharePosition;
    private StateView stateView;

    /**
     * Sets no user id, so loadPosts later passes a null userUuid together with this type to
     * getUserPosts.
     */
    public static PostListFragment ofType(String type) {
        Bundle args = new Bundle();
        args.putString("extra_type", type);
        PostListFragment fragment = new PostListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static PostListFragment ofUserType(String userUuid, String type) {
        Bundle args = new Bundle();
        args.putString("extra_type", type);
        args.putString("extra_user_uuid", userUuid);
        PostListFragment fragment = new PostListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static PostListFragment ofLiked() {
        Bundle args = new Bundle();
        args.putBoolean("extra_like_post", true);
        PostListFragment fragment = new PostListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static PostListFragment ofHistory() {
        Bundle args = new Bundle();
        args.putBoolean("extra_is_history", true);
        PostListFragment fragment = new PostListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only this factory sets the category and sort keys; other modes fall back to 0 and "postDate"
     * when onCreateView reads them.
     */
    public static PostListFragment ofTopic(int categoryId, String sortType) {
        Bundle args = new Bundle();
        args.putBoolean("extra_is_topic", true);
        args.putInt("extra_topic_category_id", categoryId);
        args.putString("extra_topic_sort_type", sortType);
        PostListFragment fragment = new PostListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lists built here load nothing while no user is logged in; each load path shows the empty
     * view instead.
     */
    public static PostListFragment ofFollowing() {
        Bundle args = new Bundle();
        args.putBoolean("extra_is_follow_post_list", true);
        PostListFragment fragment = new PostListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The user id is shared with the default mode but is used with getCollections because the
     * collection flag is tested first.
     */
    public static PostListFragment ofCollection(String userUuid) {
        Bundle args = new Bundle();
        args.putBoolean("extra_is_collection", true);
        args.putString("extra_user_uuid", userUuid);
        PostListFragment fragment = new PostListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Every factory sets arguments, so getArguments is non-null here; they are read again each
        // time the view is recreated.
        postType = getArguments().getString("extra_type", null);
        userUuid = getArguments().getString("extra_user_uuid", null);
        likedOnly = getArguments().getBoolean("extra_like_post", false);
        historyOnly = getArguments().getBoolean("extra_is_history", false);
        topicOnly = getArguments().getBoolean("extra_is_topic", false);
        followingOnly = getArguments().getBoolean("extra_is_follow_post_list", false);
        topicCategoryId = getArguments().getInt("extra_topic_category_id");
        topicSortType = getArguments().getString("extra_topic_sort_type", "postDate");
        collectionOnly = getArguments().getBoolean("extra_is_collection", false);

        // The state view covers the list; loading is shown until the first success or error from
        // loadPosts replaces it with content, empty or retry.
        stateView = StateView.inject(view);
        if (followingOnly) {
            stateView.setEmptyResource(R.layout.view_empty_follow_post_list);
        }
        stateView.showLoading();

        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // Field initializers run before onCreateView, so itemListener already exists when it is
        // passed to the adapter.
        adapter = new PostListAdapter(new ArrayList<>(0), itemListener);
        // Retry keeps the current page value, so after a failed first load it asks for page 1
        // again.
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadPosts(false);
            }
        });
        // With show-no-more enabled, disabling load-more in loadPosts leaves a no-more footer at
        // the end of the list.
        loadMoreWrapper = com.github.nukc.LoadMoreWrapper.LoadMoreWrapper.with(adapter).setShowNoMoreEnabled(true).setListener(new com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.Enabled loadMoreHolder) {
                // Hidden fragments do not page, so only the visible list spends requests.
                if (getUserVisibleHint()) {
                    if (followingOnly && !UserSession.getInstance().isLoggedIn()) {
                        stateView.showEmpty();
                        return;
                    }
                    // The page is advanced before the request; loadPosts steps it back if the
                    // request fails, so the same page is asked for next time.
                    page++;
                    loadPosts(true);
                }
            }
        });
        loadMoreWrapper.into(mRecyclerView);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A logged-out following list stops the spinner itself, because no request is made
                // to end it.
                if (followingOnly && !UserSession.getInstance().isLoggedIn()) {
                    stateView.showEmpty();
                    ToastUtils.showToast("请先登录");
                    mRefreshLayout.setRefreshing(false);
                    return;
                }
                // Refresh always restarts at page 1 and replaces the adapter's posts instead of
                // appending.
                page = 1;
                loadPosts(false);
            }
        });
        // Each subscription goes through addDisposable, as the load requests do.
        bindUpdateEvent();
        bindRefreshEvent();
        bindUpVoteEvent();
        bindDownVoteEvent();
        // newly published posts are only inserted into the unfiltered list
        if (TextUtils.isEmpty(postType) && TextUtils.isEmpty(userUuid)
                && !likedOnly
                && !historyOnly && !topicOnly && !collectionOnly && !followingOnly) {
            bindNewPostEvent();
        }
        // Registered in every mode, unlike the new-post handler above.
        bindScrollToTopEvent();

        return view;
    }

    /**
     * Starts the first load when the page becomes visible. The getView check skips calls made
     * before the view exists, since stateView and the adapter are only set up in onCreateView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && page == 0 && getView() != null) {
            if (followingOnly && !UserSession.getInstance().isLoggedIn()) {
                stateView.showEmpty();
                return;
            }
            // Moves the page from 0 to 1, so the first request is page 1 and later calls skip this
            // block.
            page++;
            loadPosts(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Picks the source observable from the mode flags and the shared page, then applies the
     * result. A load-more result is appended and an empty one ends paging; any other result
     * replaces the list.
     */
    private void loadPosts(final boolean loadMore) {
        Flowable<List<Post>> observable;
        if (likedOnly) {
            observable = ContentRepository.getLikedPosts(page);
        } else if (historyOnly) {
            observable = PostRepository.getInstance().loadPostPage(page);
        } else if (topicOnly) {
            observable = ContentRepository.getTagPosts(topicCategoryId, topicSortType, page);
        } else if (followingOnly) {
            observable = ContentRepository.getFollowingPosts(page);
        } else if (collectionOnly) {
            observable = ContentRepository.getCollections(userUuid, page);
        } else {
            observable = ContentRepository.getUserPosts(userUuid, postType, page);
        }
        addDisposable(observable
                .subscribe(new Consumer<List<Post>>() {
                    @Override
                    public void accept(List<Post> posts) throws Exception {
                        stateView.showContent();
                        if (loadMore) {
                            // An empty page ends paging, e.g. if page 4 returns no posts, no page
                            // 5 is requested until a refresh re-enables nothing, since only
                            // setLoadFailed and this call touch the wrapper here.
                            if (posts.size() == 0) {
                                loadMoreWrapper.setLoadMoreEnabled(false);
                            }
                            adapter.appendPosts(posts);
                        } else {
                            mRefreshLayout.setRefreshing(false);
                            adapter.replacePosts(posts);
                        }
                        // The following list has its own empty layout, shown when the result
                        // leaves no rows.
                        if (followingOnly && adapter.getItemCount() == 0) {
                            stateView.showEmpty();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showError(throwable);
                        // A failed first load or refresh shows the retry view; a failed load-more
                        // rolls the page back, e.g. 3 to 2, and marks the footer failed.
                        if (!loadMore) {
                            mRefreshLayout.setRefreshing(false);
                            stateView.showRetry();
                        } else {
                            page--;
                            loadMoreWrapper.setLoadFailed(true);
                        }
                    }
                }));
    }

    /**
     * Follow changes broadcast on the bus update the follow button of every row by this user.
     */
    private void bindUpdateEvent() {
        // The bus is subscribed on an IO thread and observed on the main thread because the
        // handler touches the RecyclerView.
        addDisposable(RxBus.toObservable(FollowStateEvent.class)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FollowStateEvent>() {
                    @Override
                    public void accept(FollowStateEvent event) throws Exception {
                        adapter.updateFollowState(mRecyclerView, event.isFollow, event.userId);
                    }
                }, RxTransformers.toastErrorConsumer()));
    }

    private void bindRefreshEvent() {
        addDisposable(RxBus.toObservable(RefreshEvent.class)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RefreshEvent>() {
                    @Override
                    public void accept(RefreshEvent event) throws Exception {
                        // Behaves like a pull-to-refresh: back to page 1, replacing the list.
                        page = 1;
                        loadPosts(false);
                    }
                }, RxTransformers.toastErrorConsumer()));
    }

    private void bindUpVoteEvent() {
        addDisposable(RxBus.toObservable(PostUpVoteEvent.class)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PostUpVoteEvent>() {
                    @Override
                    public void accept(PostUpVoteEvent event) throws Exception {
                        // The voted post may not be in this list; indexOfPost returns -1 then and
                        // the event is ignored.
                        int position = adapter.indexOfPost(event.post.getId());
                        if (position == -1) {
                            return;
                        }
                        adapter.updateUpVote(mRecyclerView, event.post.getIsUP(), position);
                    }
                }, RxTransformers.toastErrorConsumer()));
    }

    private void bindDownVoteEvent() {
        addDisposable(RxBus.toObservable(PostDownVoteEvent.class)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PostDownVoteEvent>() {
                    @Override
                    public void accept(PostDownVoteEvent event) throws Exception {
                        // Same lookup as the up-vote handler, using the post's down state instead.
                        int position = adapter.indexOfPost(event.post.getId());
                        if (position == -1) {
                            return;
                        }
                        adapter.updateDownVote(mRecyclerView, event.post.getIsDown(), position);
                    }
                }, RxTransformers.toastErrorConsumer()));
    }

    private void bindNewPostEvent() {
        addDisposable(RxBus.toObservable(NewPostEvent.class)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NewPostEvent>() {
                    @Override
                    public void accept(NewPostEvent event) throws Exception {
                        // The new post goes to the top of the list and is then scrolled into view.
                        adapter.insertPost(0, event.post);
                        // Deferred to the view's message queue so the scroll runs after the
                        // inserted row is laid out.
                        mRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                mRecyclerView.smoothScrollToPosition(0);
                            }
                        });
                    }
                }, RxTransformers.toastErrorConsumer()));
    }

    private void bindScrollToTopEvent() {
        addDisposable(RxBus.toObservable(TabReselectedEvent.class)
                .filter(new Predicate<TabReselectedEvent>() {
                    @Override
                    public boolean test(TabReselectedEvent event) throws Exception {
                        // Only reselection of the first tab scrolls this list.
                        return event.index == 0;
                    }
                })
                .subscribe(new Consumer<TabReselectedEvent>() {
                    @Override
                    public void accept(TabReselectedEvent event) throws Exception {
                        // Several lists can be subscribed at once; only the visible one with a
                        // live view scrolls.
                        if (getUserVisibleHint() && getView() != null) {
                            // long lists jump instead of animating the scroll
                            if (adapter.getItemCount() >= 30) {
                                // E.g. a list of 30 rows jumps here, while one of 29 rows
                                // animates.
                                mRecyclerView.scrollToPosition(0);
                            } else {
                                mRecyclerView.smoothScrollToPosition(0);
                            }
                        }
                    }
                }, RxTransformers.logErrorConsumer()));
    }

    /**
     * Row callbacks from the adapter; the position refers to adapter.getPosts(), and each handler
     * reads the post from there.
     */
    private PostListAdapter.PostActionListener itemListener = new PostListAdapter.PostActionListener() {
        @Override
        public void onItemClick(View view, int position) {
            PostDetailActivity.start(view.getContext(), adapter.getPosts().get(position));
        }

        @Override
        public void onUserClick(View view, int position) {
            UserActivity.startWithUserId(view.getContext(), adapter.getPosts().get(position).getUser().getId());
        }

        @Override
        public void onFollowClick(View view, final int position) {
            // Following needs a logged-in user, so logged-out taps open the login screen.
            if (!UserSession.getInstance().isLoggedIn()) {
                LoginActivity.start(view.getContext());
                return;
            }
            final PostUser user = adapter.getPosts().get(position).getUser();
            addDisposable(ContentRepository.followUser(user.getId())
                    .subscribe(new Consumer<ResponseWrapper>() {
                        @Override
                        public void accept(ResponseWrapper responseWrapper) throws Exception {
                            // The post is read again when the response arrives, and the new state
                            // is the opposite of its current one: 0 becomes 1, any other value
                            // becomes 0. The follow count is told whether the user is now
                            // followed.
                            Post post = adapter.getPosts().get(position);
                            UserSession.getInstance().updateFollowCount(post.getIsFollow() != 1);
                            adapter.updateFollowState(
                                    mRecyclerView, post.getIsFollow() == 0 ? 1 : 0, user.getId());
                        }
                    }, RxTransformers.toastErrorConsumer()));
        }

        // Closing a row needs no action in this list.
        @Override
        public void onCloseClick(View controlView, int position) {
        }

        @Override
        public void onUpClick(final View controlView, int position) {
            if (!UserSession.getInstance().isLoggedIn()) {
                LoginActivity.start(controlView.getContext());
                return;
            }
            // The button is disabled while its request runs, so a second tap only shows a toast;
            // both the success and error paths must re-enable it or it stays stuck.
            if (!controlView.isEnabled()) {
                ToastUtils.showToastRes(R.string.up_down_ing);
                return;
            }
            controlView.setEnabled(false);
            final Post post = adapter.getPosts().get(position);
            addDisposable(RemoteRepository
                    .toggleLike(post.getId())
                    .subscribe(new Consumer<ResponseWrapper>() {
                        @Override
                        public void accept(ResponseWrapper responseWrapper) throws Exception {
                            controlView.setEnabled(true);
                            // The row takes the opposite of the post's current up state, e.g. isUP
                            // 1 becomes 0 and 0 becomes 1.
                            adapter.updateUpVote(mRecyclerView, post.getIsUP() != 0 ? 0 : 1, position);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            controlView.setEnabled(true);
                            ToastUtils.showError(throwable);
                        }
                    }));
        }

        @Override
        public void onCommentClick(View controlView, int position) {
            PostDetailActivity.startScrollToComment(controlView.getContext(), adapter.getPosts().get(position));
        }

        // Mirrors onUpClick, toggling dislike and the down state.
        @Override
        public void onDownClick(final View controlView, int position) {
            if (!UserSession.getInstance().isLoggedIn()) {
                LoginActivity.start(controlView.getContext());
                return;
            }
            if (!controlView.isEnabled()) {
                ToastUtils.showToastRes(R.string.up_down_ing);
                return;
            }
            controlView.setEnabled(false);
            final Post post = adapter.getPosts().get(position);
            addDisposable(RemoteRepository
                    .toggleDislike(post.getId())
                    .subscribe(new Consumer<ResponseWrapper>() {
                        @Override
                        public void accept(ResponseWrapper responseWrapper) throws Exception {
                            controlView.setEnabled(true);
                            // E.g. isDown 0 becomes 1 and any non-zero value becomes 0.
                            adapter.updateDownVote(mRecyclerView, post.getIsDown() != 0 ? 0 : 1, position);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            controlView.setEnabled(true);
                            ToastUtils.showError(throwable);
                        }
                    }));
        }

        @Override
        public void onReplyUpClick(final View view, int position) {
            if (!UserSession.getInstance().isLoggedIn()) {
                LoginActivity.start(view.getContext());
                return;
            }
            if (!view.isEnabled()) {
                ToastUtils.showToastRes(R.string.up_down_ing);
                return;
            }
            view.setEnabled(false);
            // Acts on the first reply shown under the post; the row is expected to have at least
            // one.
            final ReplyContent reply = adapter.getPosts().get(position).getReplyContent().get(0);
            addDisposable(RemoteRepository
                    .upComment(reply.getId())
                    .subscribe(new Consumer<ResponseWrapper>() {
                        @Override
                        public void accept(ResponseWrapper responseWrapper) throws Exception {
                            view.setEnabled(true);
                            // Toggled like the post votes, from the reply's current up state.
                            adapter.updateReplyUpVote(mRecyclerView, reply.getIsUP() != 0 ? 0 : 1, position);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            view.setEnabled(true);
                            ToastUtils.showError(throwable);
                        }
                    }));
        }

        @Override
        public void onReplyDownClick(final View view, int position) {
            if (!UserSession.getInstance().isLoggedIn()) {
                LoginActivity.start(view.getContext());
                return;
            }
            if (!view.isEnabled()) {
                ToastUtils.showToastRes(R.string.up_down_ing);
                return;
            }
            view.setEnabled(false);
            // Same first reply as onReplyUpClick, voted down.
            final ReplyContent reply = adapter.getPosts().get(position).getReplyContent().get(0);
            addDisposable(RemoteRepository
                    .downComment(reply.getId())
                    .subscribe(new Consumer<ResponseWrapper>() {
                        @Override
                        public void accept(ResponseWrapper responseWrapper) throws Exception {
                            view.setEnabled(true);
                            adapter.updateReplyDownVote(mRecyclerView, reply.getIsDown() != 0 ? 0 : 1, position);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            view.setEnabled(true);
                            ToastUtils.showError(throwable);
                        }
                    }));
        }

        @Override
        public void onShareClick(View controlView, int position) {
            // Saved for shareListener, which receives only the chosen item and no row index.
            sharePosition = position;
            ThirdPartyShare.showShareDialogWithDefaults(controlView.getContext(), shareListener);
        }

        @Override
        public void onTagClick(View controlView, int position) {
            Post post = adapter.getPosts().get(position);
            TopicDetailActivity.start(controlView.getContext(), post.getCategories());
        }

        @Override
        public void onDeleteClick(View controlView, final int position) {
            // The row is removed by post id after the server confirms, not by position, so rows
            // shifted meanwhile are still matched.
            Post post = adapter.getPosts().get(position);
            addDisposable(RemoteRepository.deletePost(post.getId())
                    .subscribe(new Consumer<ResponseWrapper>() {
                        @Override
                        public void accept(ResponseWrapper responseWrapper) throws Exception {
                            // Shows a success toast before the row is removed.
                            ToastUtils.showToast("删除成功");
                            adapter.removePost(post.getId());
                        }
                    }, RxTransformers.toastErrorConsumer()));
        }
    };

    private ShareBottomDialog.ShareListener shareListener = new ShareBottomDialog.ShareListener() {
        @Override
        public boolean onShareItemClick(int which, ShareItem item) {
            // Both callbacks read the post saved in sharePosition by onShareClick.
            Post post = adapter.getPosts().get(sharePosition);
            SharePostHelper.sharePost(PostListFragment.this.getActivity(), post, which);
            // Both callbacks return false after handing the action to SharePostHelper.
            return false;
        }

        @Override
        public boolean onOtherItemClick(int which, ShareItem item) {
            SharePostHelper.handleMenuAction(getContext(), item, adapter.getPosts().get(sharePosition));
            return false;
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results come back through this fragment and are forwarded to QqShare.
        QqShare.onActivityResult(requestCode, resultCode, data);
    }
}
