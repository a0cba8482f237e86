/*
 * Handles the click callbacks of a post list row: opening the post, user, comment and topic
 * screens, following the author, voting on a post or its first reply, sharing and deleting. The
 * PostListAdapter is looked up lazily from the RecyclerView and cached, and the callbacks index
 * its post list by the clicked position. Each network action subscribes to a repository call and
 * adds the Disposable to the CompositeDisposable passed in, so the owner stops pending callbacks
 * by disposing it. Results are written back through adapter update methods that also take the
 * RecyclerView.
 */
package com.vellatra.sq.listeners;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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
import com.vellatra.sq.data.repository.RemoteRepository;
import com.vellatra.sq.data.repository.RxTransformers;
import com.vellatra.sq.others.UserSession;
import com.vellatra.sq.thirdparty.ShareBottomDialog;
import com.vellatra.sq.thirdparty.ShareItem;
import com.vellatra.sq.thirdparty.ThirdPartyShare;
import com.vellatra.sq.util.SharePostHelper;
import com.vellatra.sq.util.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;

public class PostActionListener implements PostListAdapter.PostActionListener {
    /**
     * Held weakly, so the listener does not keep the Activity reachable; share actions are skipped
     * once it has been collected.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Owned by the caller; every request started here is added to it.
     */
    private CompositeDisposable disposables;
    private RecyclerView recyclerView;
    /**
     * Filled by getAdapter() and null until its first call, so code that reads this field directly
     * relies on getAdapter() having run earlier.
     */
    private PostListAdapter adapter;
    /**
     * Post position saved by onShareClick and read later by shareDialogListener, whose callbacks
     * receive only the share item's own position.
     */
    private int position;

    public PostActionListener(Activity activity, CompositeDisposable disposables, RecyclerView recyclerView) {
        this.activityRef = new WeakReference<>(activity);
        this.disposables = disposables;
        this.recyclerView = recyclerView;
    }

    /**
     * Resolved on first use and then cached. When the RecyclerView's adapter is a LoadMoreAdapter,
     * the PostListAdapter is taken from its getOriginalAdapter(); otherwise the adapter itself is cast.
     */
    private PostListAdapter getAdapter() {
        // Because the result is cached, an adapter set on the RecyclerView after the first call is
        // not picked up.
        if (adapter == null) {
            // The load-more wrapper hides the real adapter, so it is unwrapped; any other adapter
            // is cast directly and must be a PostListAdapter, or a ClassCastException follows.
            if (recyclerView.getAdapter() instanceof com.github.nukc.LoadMoreWrapper.LoadMoreAdapter)
                adapter = ((PostListAdapter) ((com.github.nukc.LoadMoreWrapper.LoadMoreAdapter) recyclerView.getAdapter()).getOriginalAdapter());
            else
                adapter = (PostListAdapter) recyclerView.getAdapter();
        }
        return adapter;
    }

    @Override
    public void onCloseClick(View view, int position) {

    }

    @Override
    public void onItemClick(View view, int position) {
        PostDetailActivity.start(view.getContext(), getAdapter().getPosts().get(position));
    }

    @Override
    public void onUserClick(View view, int position) {
        UserActivity.startWithUserId(view.getContext(), getAdapter().getPosts().get(position).getUser().getId());
    }

    @Override
    public void onFollowClick(View view, final int position) {
        // Following needs a signed-in user; otherwise the login screen opens and no request is
        // sent.
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.start(view.getContext());
        } else {
            final PostUser user = getAdapter().getPosts().get(position).getUser();
            Disposable subscription = ContentRepository.followUser(user.getId()).subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    handleResponse((ResponseWrapper) o);
                }

                public void handleResponse(ResponseWrapper wrapper) throws Exception {
                    // The post is looked up again by position when the response arrives, not
                    // captured before the request.
                    Post post = getAdapter().getPosts().get(position);
                    // The follow state is toggled locally: with isFollow 0, true goes to
                    // updateFollowCount and 1 is passed as the new state; with isFollow 1, false
                    // and 0 are passed.
                    UserSession.getInstance().updateFollowCount(post.getIsFollow() != 1);
                    getAdapter().updateFollowState(recyclerView, post.getIsFollow() == 0 ? 1 : 0, user.getId());
                }
            }, RxTransformers.toastErrorConsumer());
            disposables.add(subscription);
        }
    }

    @Override
    public void onUpClick(final View view, final int position) {
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.start(view.getContext());
        } else if (!view.isEnabled()) {
            ToastUtils.showToast("请稍后，正在请求");
        } else {
            // Disable button while pending network result
            view.setEnabled(false);
            // Captured at tap time, so the toggle below works from the like state the post had
            // before the request.
            final Post post = getAdapter().getPosts().get(position);
            Disposable subscription = RemoteRepository.toggleLike(post.getId())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            handleResponse((ResponseWrapper) o);
                        }

                        public void handleResponse(ResponseWrapper wrapper) throws Exception {
                            // Re-enabled both here and in the error consumer, so the button
                            // unlocks once the request finishes either way.
                            view.setEnabled(true);

                            // The new like state is the inverse of the stored one: isUP 0 gives 1,
                            // any other value gives 0; the adapter receives it together with the
                            // position.
                            getAdapter().updateUpVote(recyclerView, post.getIsUP() != 0 ? 0 : 1, position);
                        }
                    }, new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            handleError((Throwable) o);
                        }

                        public void handleError(Throwable throwable) throws Exception {
                            // Failures only unlock the button and show the error; the row's vote
                            // state is left unchanged.
                            view.setEnabled(true);
                            ToastUtils.showError(throwable);
                        }
                    });
            disposables.add(subscription);
        }
    }

    @Override
    public void onCommentClick(View view, int position) {
        PostDetailActivity.startScrollToComment(view.getContext(), getAdapter().getPosts().get(position));
    }

    @Override
    public void onDownClick(final View view, final int position) {
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.start(view.getContext());
        } else if (!view.isEnabled()) {
            ToastUtils.showToast("请稍后，正在请求");
        } else {
            // Disabled for the same reason as in onUpClick, and re-enabled by whichever consumer
            // runs.
            view.setEnabled(false);
            final Post post = getAdapter().getPosts().get(position);
            Disposable subscription = RemoteRepository.toggleDislike(post.getId())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            handleResponse((ResponseWrapper) o);
                        }

                        public void handleResponse(ResponseWrapper wrapper) throws Exception {
                            view.setEnabled(true);
                            // Same toggle as for likes: isDown 0 becomes 1, any nonzero value
                            // becomes 0.
                            getAdapter().updateDownVote(recyclerView, post.getIsDown() != 0 ? 0 : 1, position);
                        }
                    }, new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            handleError((Throwable) o);
                        }

                        public void handleError(Throwable throwable) throws Exception {
                            view.setEnabled(true);
                            ToastUtils.showError(throwable);
                        }
                    });
            disposables.add(subscription);
        }
    }

    @Override
    public void onReplyUpClick(final View view, final int position) {
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.start(view.getContext());
        } else if (!view.isEnabled()) {
            ToastUtils.showToast("请稍后，正在请求");
        } else {
            view.setEnabled(false);
            // Only the post's first reply is voted on, so the post must carry at least one reply
            // entry.
            final ReplyContent reply = getAdapter().getPosts().get(position).getReplyContent().get(0);
            Disposable subscription = RemoteRepository.upComment(reply.getId())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            handleResponse((ResponseWrapper) o);
                        }

                        public void handleResponse(ResponseWrapper wrapper) throws Exception {
                            view.setEnabled(true);
                            // The cached field is used directly; the getAdapter() call that
                            // fetched the reply has already filled it.
                            adapter.updateReplyUpVote(recyclerView, reply.getIsUP() != 0 ? 0 : 1, position);
                        }
                    }, new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            handleError((Throwable) o);
                        }

                        public void handleError(Throwable throwable) throws Exception {
                            view.setEnabled(true);
                            ToastUtils.showError(throwable);
                        }
                    });
            disposables.add(subscription);
        }
    }

    @Override
    public void onReplyDownClick(final View view, final int position) {
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.start(view.getContext());
        } else if (!view.isEnabled()) {
            ToastUtils.showToast("请稍后，正在请求");
        } else {
            view.setEnabled(false);
            // As with reply up-votes, the first reply entry is the target.
            final ReplyContent reply = getAdapter().getPosts().get(position).getReplyContent().get(0);
            Disposable subscription = RemoteRepository.downComment(reply.getId())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            handleResponse((ResponseWrapper) o);
                        }

                        public void handleResponse(ResponseWrapper wrapper) throws Exception {
                            view.setEnabled(true);
                            // Toggles the reply's down state: isDown 0 becomes 1, any other value
                            // becomes 0.
                            getAdapter().updateReplyDownVote(recyclerView, reply.getIsDown() != 0 ? 0 : 1, position);
                        }
                    }, new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            handleError((Throwable) o);
                        }

                        public void handleError(Throwable throwable) throws Exception {
                            view.setEnabled(true);
                            ToastUtils.showError(throwable);
                        }
                    });
            disposables.add(subscription);
        }
    }

    @Override
    public void onShareClick(View view, int position) {
        // Stored in a field because the share dialog reports only which share item was chosen, not
        // which post was tapped.
        this.position = position;
        ThirdPartyShare.showShareDialog(view.getContext(), shareDialogListener);
    }

    /**
     * One instance serves every dialog opened by this listener, so it always uses the post at the
     * most recent onShareClick position.
     */
    private ShareBottomDialog.ShareListener shareDialogListener = new ShareBottomDialog.ShareListener() {
        @Override
        public boolean onShareItemClick(int position, ShareItem item) {
            Activity activity = activityRef.get();
            if (activity != null)
                SharePostHelper.sharePost(activity, getAdapter().getPosts().get(PostActionListener.this.position), position);
            return false;
        }

        @Override
        public boolean onOtherItemClick(int position, ShareItem item) {
            // Menu entries that are not share targets go to handleMenuAction with the item itself
            // and the same saved post.
            Activity activity = activityRef.get();
            if (activity != null)
                SharePostHelper.handleMenuAction(activity, item, getAdapter().getPosts().get(PostActionListener.this.position));
            return false;
        }
    };

    @Override
    public void onTagClick(View view, int position) {
        Post post = getAdapter().getPosts().get(position);
        TopicDetailActivity.start(view.getContext(), post.getCategories());
    }

    @Override
    public void onDeleteClick(View view, final int position) {
        // This getAdapter() call also fills the adapter field that the response handler uses.
        final Post post = getAdapter().getPosts().get(position);
        Disposable subscription = RemoteRepository.deletePost(post.getId()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleResponse((ResponseWrapper) o);
            }

            public void handleResponse(ResponseWrapper wrapper) throws Exception {
                ToastUtils.showToast("删除成功");
                // Removal is keyed by the post id rather than the clicked position.
                adapter.removePost(post.getId());
            }
        }, RxTransformers.toastErrorConsumer());
        disposables.add(subscription);
    }
}
