/*
 * Shows one post with its paged reply list, and lets the user reply with text and picked media,
 * vote, follow, share and change the reply order. The post comes in the launching Intent and is
 * handed to PostDetailAdapter. The follow and vote handlers then change that same object in place,
 * refresh the visible row if it is on screen, and broadcast events over RxBus. Replies are fetched
 * page by page through ContentRepository, driven by the load-more wrapper and by the sort toggle,
 * which share the page and sortBy fields. Media picking and preview go through onActivityResult,
 * which keeps selectedItems, album and originalEnabled in step with the CommentView's URI list.
 */
package com.vellatra.sq.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vellatra.sq.R;
import com.vellatra.sq.activities.preview.MatisseActivity;
import com.vellatra.sq.activities.user.UserActivity;
import com.vellatra.sq.adapters.PostDetailAdapter;
import com.vellatra.sq.data.models.Post;
import com.vellatra.sq.data.models.ReplyContent;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.data.repository.PostRepository;
import com.vellatra.sq.data.repository.RemoteRepository;
import com.vellatra.sq.data.repository.RxTransformers;
import com.vellatra.sq.events.FollowStateEvent;
import com.vellatra.sq.events.PostUpVoteEvent;
import com.vellatra.sq.events.PostDownVoteEvent;
import com.vellatra.sq.others.GlideImageLoader;
import com.vellatra.sq.others.UserSession;
import com.vellatra.sq.others.VideoDurationFilter;
import com.vellatra.sq.thirdparty.ShareBottomDialog;
import com.vellatra.sq.thirdparty.ShareItem;
import com.vellatra.sq.thirdparty.ThirdPartyShare;
import com.vellatra.sq.util.LogUtils;
import com.vellatra.sq.util.PostViewHelper;
import com.vellatra.sq.util.RxBus;
import com.vellatra.sq.util.SharePostHelper;
import com.vellatra.sq.util.SharedPrefsHelper;
import com.vellatra.sq.util.StatusBarUtils;
import com.vellatra.sq.util.ToastUtils;
import com.vellatra.sq.widgets.CommentView;
import com.vellatra.sq.widgets.LoadingDialog;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.ui.AlbumPreviewActivity;

import io.reactivex.disposables.Disposable;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as an ARouter route; onCreate accepts the post either as a Parcelable or as a JSON
 * string extra.
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/activity/postdetail")
public class PostDetailActivity extends BaseActivity {

    /**
     * Log tag used by every LogUtils call in this activity.
     */
    private static final String TAG = LogUtils.tagOf(PostDetailActivity.class);

    /**
     * The three views are bound by ButterKnife.bind in onCreate, so they are null before that
     * call.
     */
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.comment_view) CommentView mCommentView;
    @BindView(R.id.toolbar) Toolbar mToolbar;

    /**
     * The same instance is passed to the adapter in onCreate and later changed by the follow and
     * vote callbacks.
     */
    private Post post;
    /**
     * Page number of the latest reply request. onLoadMore increments it before fetching, so
     * starting at 0 the first load-more asks for page 1. A failed fetch decrements it again, so a
     * retry requests the same page.
     */
    private int page = 0;
    private PostDetailAdapter postAdapter;
    /**
     * Always either "upCount" or "postDate"; onOrderByClick flips between the two, and every reply
     * request sends it.
     */
    private String sortBy = "upCount";
    /**
     * Cleared after the first successful reply load, so the optional scroll to the comments
     * happens at most once.
     */
    private boolean firstLoad = true;
    /**
     * Wraps postAdapter with a footer that calls onLoadMore and shows the no-more and failed
     * states.
     */
    private com.github.nukc.LoadMoreWrapper.LoadMoreWrapper loadMoreWrapper;
    /**
     * Set only in onOrderByClick and reset by both outcomes of loadComments, so repeated sort taps
     * are ignored while a re-sort is in flight.
     */
    private boolean loadingMore = false;

    // request codes for picking images and previewing the selection
    private static final int REQUEST_CODE_CHOOSE_IMAGE = 60;
    /**
     * Both codes are matched in onActivityResult; results with other codes go only to
     * ThirdPartyShare.
     */
    private static final int REQUEST_CODE_COMMENT_PREVIEW = 23;

    // selected item, album and original check state for preview restore
    private ArrayList<Item> selectedItems;
    /**
     * Whether the picker's original-size option was on; it is passed back to the preview screen.
     */
    private boolean originalEnabled;
    /**
     * Album the picked items came from, read from the picker result and handed to the preview
     * screen.
     */
    private Album album;

    /**
     * Passes the post as a Parcelable under "extra_post", the key onCreate reads first.
     */
    public static void start(Context context, Post post) {
        Intent starter = new Intent(context, PostDetailActivity.class);
        starter.putExtra("extra_post", post);
        context.startActivity(starter);
    }

    /**
     * Same as start, but also sets the flag that makes the first successful reply load scroll the
     * comments into view.
     */
    public static void startScrollToComment(Context context, Post post) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra("extra_post", post);
        intent.putExtra("extra_scroll_to_comment", true);
        context.startActivity(intent);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        ButterKnife.bind(this);

        // The toolbar stands in for the action bar with an empty title, and its navigation icon
        // acts as back.
        setSupportActionBar(mToolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mToolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp);
        // Makes the status bar fully transparent, pads the toolbar below it and switches to dark
        // status icons.
        StatusBarUtils.setTranslucentStatus(this, 0.0F);
        StatusBarUtils.applyStatusBarPadding(this, mToolbar);
        StatusBarUtils.setDarkStatusIcon(this);

        // Reads the Parcelable extra first; when it is absent, the post is parsed from the JSON
        // string extra with the app's shared Gson.
        post = getIntent().getParcelableExtra("extra_post");
        if (post == null) {
            String postString = getIntent().getStringExtra("extra_post_string");
            post = SharedPrefsHelper.getInstance().getGson().fromJson(postString, Post.class);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // 初始化 Adapter 及设置监听器
        postAdapter = new PostDetailAdapter(post, adapterListener);
        // Nothing in onCreate requests a page directly. Replies load only when the wrapper calls
        // onLoadMore or when the sort is toggled, and onLoadMore bumps page first so the field
        // names the page being fetched.
        loadMoreWrapper = com.github.nukc.LoadMoreWrapper.LoadMoreWrapper.with(postAdapter)
                .setShowNoMoreEnabled(true)
                .setListener(new com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.Enabled state) {
                        page++;
                        loadNextPage();
                    }
                });
        // Attaches the wrapper, not postAdapter, as the RecyclerView's adapter.
        loadMoreWrapper.into(mRecyclerView);

        // Routes the CommentView's image button and send or thumbnail events to the listeners
        // defined below.
        mCommentView.setOnSelectImageListener(selectImageListener);
        mCommentView.setOnCommentClickListener(commentClickListener);

        // 保存到浏览记录
        PostRepository.getInstance().savePost(post)
                .subscribe(() -> LogUtils.logInfo(TAG, "浏览数据+1"), throwable -> {
                });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Reports a view of this post by its uuid. The subscription is registered through
        // addDisposable, and errors are only logged.
        addDisposable(RemoteRepository.watchTask(post.getUuid())
                .subscribe(wrapper -> LogUtils.logVerbose(TAG, "+1"), RxTransformers.logErrorConsumer()));
    }

    /**
     * Appends the page that onLoadMore has already advanced to.
     */
    private void loadNextPage() {
        loadComments(false);
    }

    /**
     * Fetches page `page` of replies in the current sortBy order; refresh replaces the adapter's
     * replies, otherwise the new ones are appended.
     */
    private void loadComments(boolean refresh) {
        addDisposable(ContentRepository.getPostReplies(post.getUuid(), sortBy, page)
                .subscribe(wrapper -> {
                    loadingMore = false;
                    List<ReplyContent> list = wrapper.getList();
                    // A result shorter than 10 items counts as the last page and turns load-more
                    // off. For example, 7 replies disable it, while exactly 10 leave it on.
                    if (list.size() < 10) loadMoreWrapper.setLoadMoreEnabled(false);
                    if (refresh) {
                        postAdapter.setReplies(list);
                    } else {
                        postAdapter.appendReplies(list);
                    }
                    // Checked only on the first successful load, so later pages never move the
                    // list.
                    if (firstLoad) {
                        firstLoad = false;
                        boolean scrollToComment = getIntent().getBooleanExtra("extra_scroll_to_comment", false);
                        if (scrollToComment) {
                            // Posted so it runs after the recycler has laid out the new rows;
                            // offset 0 puts adapter position 1 at the top.
                            mRecyclerView.post(() -> ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                                    .scrollToPositionWithOffset(1, 0));
                        }
                    }
                }, throwable -> {
                    // Undoes the page increment and shows the wrapper's failed state, so the next
                    // load-more retries the same page.
                    loadingMore = false;
                    page--;
                    LogUtils.logThrowable(TAG, throwable);
                    loadMoreWrapper.setLoadFailed(true);
                }));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every new intent is forwarded to ThirdPartyShare.
        ThirdPartyShare.handleNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results touch the selection; cancelled ones keep the previous selection
        // and URI list.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE_IMAGE) {
                // Keeps the picker's selection, original flag and album so a later thumbnail tap
                // can reopen the preview in the same state.
                selectedItems = data.getParcelableArrayListExtra("state_selection");
                originalEnabled = Matisse.obtainOriginalState(data);
                album = data.getParcelableExtra("extra_album");
                List<Uri> result = Matisse.obtainResult(data);
                mCommentView.setUriList(result);
            } else if (requestCode == REQUEST_CODE_COMMENT_PREVIEW) {
                // The preview returns its selection inside a bundle extra. The comment's URI list
                // is rebuilt from the items' content URIs, so items dropped in the preview
                // disappear from the comment, and a null selection gives an empty list.
                Bundle bundle = data.getBundleExtra("extra_result_bundle");
                selectedItems = bundle.getParcelableArrayList("state_selection");
                originalEnabled = Matisse.obtainOriginalState(data);

                List<Uri> selected = new ArrayList<>();
                if (selectedItems != null) {
                    for (Item item : selectedItems) {
                        selected.add(item.getContentUri());
                    }
                }
                mCommentView.setUriList(selected);
            }

        }

        // Called for every result, including both picker codes and results that are not OK.
        ThirdPartyShare.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * The toolbar overflow button opens the same post share sheet as the adapter's share action.
     */
    @OnClick(R.id.iv_more_toolbar)
    public void onMore(View view) {
        ThirdPartyShare.showShareDialogWithDefaults(view.getContext(), shareListener);
    }

    /**
     * Opens the picker only when read-storage permission is held; otherwise it asks for it with
     * request code 123, and the user has to tap again afterwards.
     */
    private View.OnClickListener selectImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(PostDetailActivity.this, permissions)) {
                // The chain sets up the selection: all MIME types, 4 columns, up to 9 items, the
                // video duration filter and Glide loading. MatisseActivity is then started
                // explicitly so its result returns under REQUEST_CODE_CHOOSE_IMAGE.
                Matisse.from(PostDetailActivity.this)
                        .choose(MimeType.ofAll())
                        .spanCount(4)
                        .addFilter(new VideoDurationFilter())
                        .maxSelectable(9)
                        .theme(R.style.AppTheme_PhotoSelect)
                        .imageEngine(new GlideImageLoader());
                Intent intent = new Intent(PostDetailActivity.this, MatisseActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_IMAGE);
            } else {
                EasyPermissions.requestPermissions(PostDetailActivity.this, "保存图片需要存储权限",
                        123, permissions);
            }
        }
    };

    /**
     * Handles the CommentView's send, thumbnail tap and thumbnail delete events.
     */
    private CommentView.OnCommentListener commentClickListener = new CommentView.OnCommentListener() {
        @Override
        public void onCommentSend(View view, String text, List<Uri> uriList) {
            // The loading dialog is created on the first send and reused afterwards.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog.Builder(PostDetailActivity.this).setMessage(R.string.uploading)
                        .create();
            }
            loadingDialog.show();

            // Uploads the text and media as a reply to this post. Success clears the input and
            // adds the new reply with index 0; failure shows the error and keeps the input so it
            // can be sent again.
            Disposable disposable = ContentRepository.createReplyWithMedia(0, text, post.getUuid(), uriList)
                    .subscribe(replyContent -> {
                        loadingDialog.dismiss();
                        mCommentView.clear();
                        postAdapter.addReply(0, replyContent);
                    }, throwable -> {
                        ToastUtils.showError(throwable);
                        loadingDialog.dismiss();
                    });
            addDisposable(disposable);
        }

        @Override
        public void onItemClick(View view, int position) {
            // Reopens the preview at the tapped thumbnail with the saved selection, album and
            // original flag. Because position indexes selectedItems, that list must be in the same
            // order as the CommentView's thumbnails.
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("state_selection", selectedItems);
            bundle.putInt("state_collection_type", 3);
            Intent intent = new Intent(PostDetailActivity.this, AlbumPreviewActivity.class);
            intent.putExtra("extra_album", album);
            intent.putExtra("extra_item", selectedItems.get(position));
            intent.putExtra("extra_default_bundle", bundle);
            intent.putExtra("extra_result_original_enable", originalEnabled);
            startActivityForResult(intent, REQUEST_CODE_COMMENT_PREVIEW);
        }

        @Override
        public void onItemDelete(View view, int position) {
            // Finds the selectedItems entry whose URI matches the deleted thumbnail and removes
            // it, so later previews stay in step with the comment view. With duplicates the last
            // match is removed; an unmatched URI removes nothing.
            Uri uri = mCommentView.getUriList().get(position);
            int index = -1;
            int size = selectedItems.size();
            for (int i = 0; i < size; i++) {
                if (selectedItems.get(i).uri.equals(uri))
                    index = i;
            }
            if (index >= 0) selectedItems.remove(index);
        }

    };

    /**
     * Reply callbacks turn an adapter position into a reply index by subtracting 2. For example,
     * adapter position 2 is reply 0 and position 5 is reply 3.
     */
    private PostDetailAdapter.PostDetailListener adapterListener = new PostDetailAdapter.PostDetailListener() {
        @Override
        public void onCommentClick(View view, List<ReplyContent> replyContents, int position) {
            CommentsActivity.start(view.getContext(), postAdapter.getReplies().get(position - 2));
        }

        @Override
        public void onProfileClick(View view) {
            // Opens the post author's profile by user id.
            UserActivity.startWithUserId(view.getContext(), post.getUser().getId());
        }

        @Override
        public void onFollowClick(View view, int position) {
            // Following needs a login; a logged-out user is sent to the login screen and no
            // request is made.
            if (!UserSession.getInstance().isLoggedIn()) {
                LoginActivity.start(view.getContext());
                return;
            }
            // One call serves both follow and unfollow. On success isFollow flips between 0 and 1
            // and the session's follow count moves with it. The label is updated only if that row
            // is on screen, and a FollowStateEvent tells other screens.
            final Disposable disposable = ContentRepository.followUser(post.getUser().getId())
                    .subscribe(wrapper -> {
                        post.setIsFollow(post.getIsFollow() == 0 ? 1 : 0);
                        UserSession.getInstance().updateFollowCount(post.getIsFollow() == 1);
                        PostDetailAdapter.PostHolder holder = (PostDetailAdapter.PostHolder) mRecyclerView
                                .findViewHolderForAdapterPosition(position);
                        if (holder != null) holder.mTvFollowUser.setText(post.getIsFollow() == 0 ? "+关注" : "已关注");
                        RxBus.post(new FollowStateEvent(post.getIsFollow(), post.getUser().getId()));
                    }, RxTransformers.toastErrorConsumer());
            addDisposable(disposable);
        }

        @Override
        public void onLikeUpClick(final View view, final int position) {
            if (!UserSession.getInstance().isLoggedIn()) {
                LoginActivity.start(view.getContext());
                return;
            }
            // The button stays disabled while its request is pending; a tap on a disabled view
            // shows the in-progress toast instead of sending a second toggle.
            if (!view.isEnabled()) {
                ToastUtils.showToastRes(R.string.up_down_ing);
                return;
            }
            view.setEnabled(false);
            // On success the up state flips and the count follows it. For example, isUP 0 with
            // upCount 5 becomes isUP 1 with 6, then 0 with 5 on the next toggle. Both vote labels
            // are rebound through the helper, and PostUpVoteEvent carries the changed post.
            Disposable disposable = RemoteRepository.toggleLike(post.getId())
                    .subscribe(wrapper -> {
                        view.setEnabled(true);
                        // 切换点赞状态并更新计数
                        int state = post.getIsUP() == 0 ? 1 : 0;
                        post.setIsUP(state);
                        post.setUpCount(state == 1 ? post.getUpCount() + 1 : post.getUpCount() - 1);
                        PostDetailAdapter.PostHolder holder = (PostDetailAdapter.PostHolder) mRecyclerView
                                .findViewHolderForAdapterPosition(position);
                        if (holder != null) PostViewHelper.bindLikeCount(holder.mTvLikeUp, post.getIsUP(),
                                post.getUpCount(), holder.mTvLikeDown, post.getIsDown());
                        RxBus.post(new PostUpVoteEvent(post));
                    }, throwable -> {
                        view.setEnabled(true);
                        ToastUtils.showError(throwable);
                    });
            addDisposable(disposable);
        }

        @Override
        public void onLikeDownClick(final View view, final int position) {
            if (!UserSession.getInstance().isLoggedIn()) {
                LoginActivity.start(view.getContext());
                return;
            }
            if (!view.isEnabled()) {
                ToastUtils.showToastRes(R.string.up_down_ing);
                return;
            }
            view.setEnabled(false);
            // Follows the up-vote flow, but flips isDown and downCount and then posts
            // PostDownVoteEvent; the rebind passes the same isUP, upCount and isDown arguments as
            // onLikeUpClick.
            Disposable disposable = RemoteRepository.toggleDislike(post.getId())
                    .subscribe(wrapper -> {
                        view.setEnabled(true);
                        // 切换点踩状态并更新计数
                        int state = post.getIsDown() == 0 ? 1 : 0;
                        post.setIsDown(state);
                        post.setDownCount(state == 1 ? post.getDownCount() + 1 : post.getDownCount() - 1);
                        PostDetailAdapter.PostHolder holder = (PostDetailAdapter.PostHolder) mRecyclerView
                                .findViewHolderForAdapterPosition(position);
                        if (holder != null) PostViewHelper.bindLikeCount(holder.mTvLikeUp, post.getIsUP(),
                                post.getUpCount(), holder.mTvLikeDown, post.getIsDown());
                        RxBus.post(new PostDownVoteEvent(post));
                    }, throwable -> {
                        view.setEnabled(true);
                        ToastUtils.showError(throwable);
                    });
            addDisposable(disposable);
        }

        @Override
        public void onCommentLikeUpClick(final View view, final int position) {
            if (!UserSession.getInstance().isLoggedIn()) {
                LoginActivity.start(view.getContext());
                return;
            }
            if (!view.isEnabled()) {
                ToastUtils.showToastRes(R.string.up_down_ing);
                return;
            }
            view.setEnabled(false);
            // The reply is captured before the request, so the success handler updates that
            // object. Its counts toggle as for the post, but no RxBus event is posted.
            final ReplyContent content = postAdapter.getReplies().get(position - 2);
            Disposable disposable = RemoteRepository.upComment(content.getId())
                    .subscribe(wrapper -> {
                        view.setEnabled(true);
                        // 切换点赞状态并更新计数
                        int state = content.getIsUP() == 0 ? 1 : 0;
                        content.setIsUP(state);
                        content.setUpCount(state == 1 ? content.getUpCount() + 1 : content.getUpCount() - 1);
                        PostDetailAdapter.CommentHolder holder = (PostDetailAdapter.CommentHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
                        if (holder != null) PostViewHelper.bindLikeCountCompat(holder.mTvCommentLikeUp, content.getIsUP(),
                                content.getUpCount(), holder.mTvCommentLikeDown, content.getIsDown());
                    }, throwable -> {
                        view.setEnabled(true);
                        ToastUtils.showError(throwable);
                    });
            addDisposable(disposable);
        }

        @Override
        public void onCommentLikeDownClick(final View view, final int position) {
            if (!UserSession.getInstance().isLoggedIn()) {
                LoginActivity.start(view.getContext());
                return;
            }
            if (!view.isEnabled()) {
                ToastUtils.showToastRes(R.string.up_down_ing);
                return;
            }
            view.setEnabled(false);
            // Mirrors onCommentLikeUpClick, using isDown and downCount instead.
            final ReplyContent content = postAdapter.getReplies().get(position - 2);
            Disposable disposable = RemoteRepository.downComment(content.getId())
                    .subscribe(wrapper -> {
                        view.setEnabled(true);
                        // 切换点踩状态并更新计数
                        int state = content.getIsDown() == 0 ? 1 : 0;
                        content.setIsDown(state);
                        content.setDownCount(state == 1 ? content.getDownCount() + 1 : content.getDownCount() - 1);
                        PostDetailAdapter.CommentHolder holder = (PostDetailAdapter.CommentHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
                        if (holder != null) PostViewHelper.bindLikeCountCompat(holder.mTvCommentLikeUp, content.getIsUP(),
                                content.getUpCount(), holder.mTvCommentLikeDown, content.getIsDown());
                    }, throwable -> {
                        view.setEnabled(true);
                        ToastUtils.showError(throwable);
                    });
            addDisposable(disposable);
        }

        @Override
        public void onCommentProfileClick(View view, int position) {
            // Opens the reply owner's profile, using the minus-2 offset to find the reply.
            final ReplyContent content = postAdapter.getReplies().get(position - 2);
            UserActivity.startWithUserId(view.getContext(), content.getOwner().getId());
        }

        @Override
        public void onOrderByClick(View view) {
            // Ignored while a previous re-sort is still loading.
            if (loadingMore) return;
            loadingMore = true;

            TextView textView = (TextView) view;
            // After the flip, the label and icon describe the order that a further tap would
            // switch to.
            sortBy = sortBy.equals("upCount") ? "postDate" : "upCount";
            textView.setText(sortBy.equals("upCount") ? "最新" : "最热");
            Drawable drawable = getResources().getDrawable(sortBy.equals("upCount") ? R.drawable
                    .ic_comment_new : R.drawable.ic_comment_hot);
            // setCompoundDrawables draws nothing without bounds, so they are set from the
            // drawable's minimum size.
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            textView.setCompoundDrawables(null, null, drawable, null);
            // Restarts at page 1 and replaces the list instead of appending to it.
            page = 1;
            loadComments(true);
        }

        @Override
        public void onShareClick(View view) {
            ThirdPartyShare.showShareDialogWithDefaults(view.getContext(), shareListener);
        }

        @Override
        public void onCommentShareClick(View view, int position) {
            // Stores the adapter position for commentShareListener, which reads it when a share
            // target is chosen.
            clickedPosition = position;
            ThirdPartyShare.showShareDialog(view.getContext(), commentShareListener);
        }

        @Override
        public void onTagClick(View view) {
            // Opens topic detail with the post's categories.
            TopicDetailActivity.start(view.getContext(), post.getCategories());
        }

        @Override
        @SuppressLint("CheckResult")
        public void onCommentLongClick(View view, final int position) {
            final Context context = view.getContext();
            String[] items = context.getResources().getStringArray(R.array.comment_long_click);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Only the first menu entry, copying the reply text, is handled; other choices
                    // just close the dialog.
                    if (which == 0) {
                        // 复制评论
                        ReplyContent content = postAdapter.getReplies().get(position - 2);
                        SharePostHelper.copyText(context, content.getContent());
                    }
                }
            });
            builder.show();
        }
    };

    /**
     * Share sheet callbacks for the post itself; share targets and menu actions both go through
     * SharePostHelper.
     */
    private ShareBottomDialog.ShareListener shareListener = new ShareBottomDialog.ShareListener() {
        @Override
        public boolean onShareItemClick(int position, ShareItem shareItem) {
            SharePostHelper.sharePost(PostDetailActivity.this, post, position);
            return false;
        }

        @Override
        public boolean onOtherItemClick(int position, ShareItem shareItem) {
            SharePostHelper.handleMenuAction(PostDetailActivity.this, shareItem, post);
            return false;
        }
    };

    private ShareBottomDialog.ShareListener commentShareListener = new ShareBottomDialog.ShareListener() {
        @Override
        public boolean onShareItemClick(int position, ShareItem shareItem) {
            // The reply is looked up from clickedPosition when a target is chosen, with the same
            // minus-2 offset.
            ReplyContent replyContent = postAdapter.getReplies().get(clickedPosition - 2);
            SharePostHelper.shareReply(PostDetailActivity.this, post, replyContent, position);
            return false;
        }

        @Override
        public boolean onOtherItemClick(int position, ShareItem shareItem) {
            // Menu entries other than share targets do nothing for a reply.
            return false;
        }
    };

    /**
     * Adapter position of the reply whose share sheet is open; set in onCommentShareClick.
     */
    private int clickedPosition;
    /**
     * Created on first use in onCommentSend and shown for each upload.
     */
    private LoadingDialog loadingDialog;
}
