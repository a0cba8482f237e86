/*
 * Shows one reply with its sub-replies in a paged list and lets the user answer it with text and
 * picked media. onCreate reads the opened reply and sets rootId and replyToId to its id. It wraps
 * CommentsAdapter in a load-more helper whose callback advances pageIndex and calls loadComments,
 * and it wires the comment box to the media picker and to
 * ContentRepository.createReplyWithMediaAt. Tapping a listed reply through replyListener moves
 * replyToId and the input hint to that reply, so the next send is prefixed with the hint and
 * inserted at that reply's position. Picker and preview results arrive in onActivityResult and are
 * kept in selectedItems, album and originalEnabled for previewing and deleting attachments.
 */
package com.vellatra.sq.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vellatra.sq.R;
import com.vellatra.sq.activities.preview.MatisseActivity;
import com.vellatra.sq.activities.user.UserActivity;
import com.vellatra.sq.adapters.CommentsAdapter;
import com.vellatra.sq.data.models.ReplyContent;
import com.vellatra.sq.data.models.ResponseWrapper;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.data.repository.RemoteRepository;
import com.vellatra.sq.others.GlideImageLoader;
import com.vellatra.sq.others.UserSession;
import com.vellatra.sq.others.VideoDurationFilter;
import com.vellatra.sq.util.LogUtils;
import com.vellatra.sq.util.PostViewHelper;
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
import io.reactivex.functions.Consumer;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as an ARouter route, so the screen can be opened by this path as well as through
 * start.
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/activity/comment")
public class CommentsActivity extends BaseActivity {

    private static final String TAG = LogUtils.tagOf(CommentsActivity.class);

    /**
     * Backs the list; the replyListener callbacks index its getComments() list directly with the
     * adapter position they receive.
     */
    private CommentsAdapter commentsAdapter;
    /**
     * Wraps commentsAdapter to add the load-more footer; it calls onLoadMore, and loadComments
     * tells it about a failed load or an empty page.
     */
    private com.github.nukc.LoadMoreWrapper.LoadMoreWrapper loadMoreHelper;
    /**
     * Built on the first send and reused for every later send.
     */
    private LoadingDialog loadingDialog;
    /**
     * Media from the last picker or preview result; onItemClick hands it to the preview and
     * onItemDelete removes entries from it.
     */
    private ArrayList<Item> selectedItems;
    private Album album;
    private boolean originalEnabled;
    /**
     * Id of the reply this screen was opened for; pages are requested under it and each new reply
     * is created under it.
     */
    private int rootId;
    /**
     * Id of the reply being answered; it starts equal to rootId and changes when a listed reply is
     * tapped.
     */
    private int replyToId;
    private String postUuid;
    /**
     * Page number last requested; onLoadMore raises it before loading and a failed load lowers it
     * again.
     */
    private int pageIndex = 0;


    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.comment_view) CommentView mCommentView;

    /**
     * Puts the reply in the extra_reply key, which onCreate reads first.
     */
    public static void start(Context context, ReplyContent replyContent) {
        Intent intent = new Intent(context, CommentsActivity.class);
        intent.putExtra("extra_reply", replyContent);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mToolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp);
        StatusBarUtils.setTranslucentStatus(this, 0.0F);
        StatusBarUtils.applyStatusBarPadding(this, mToolbar);
        StatusBarUtils.setDarkStatusIcon(this);

        // With no parcelable reply, falls back to a JSON string under extra_json, parsed with
        // Gson.
        ReplyContent replyContent = getIntent().getParcelableExtra("extra_reply");
        if (replyContent == null) {
            String json = getIntent().getStringExtra("extra_json");
            replyContent = SharedPrefsHelper.getInstance().getGson().fromJson(json, ReplyContent.class);
        }
        // Both ids start at the opened reply, so a send made right after opening gets no hint
        // prefix.
        rootId = replyContent.getId();
        replyToId = replyContent.getId();
        postUuid = replyContent.getTiezi_uuid();
        String hint = "回复 " + replyContent.getOwner().getUsername() +"：";
        mCommentView.setHint(hint);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the opened reply itself plus replyListener, which handles taps, votes
        // and user clicks on rows.
        commentsAdapter = new CommentsAdapter(replyContent, replyListener);
        loadMoreHelper = com.github.nukc.LoadMoreWrapper.LoadMoreWrapper.with(commentsAdapter)
                .setShowNoMoreEnabled(true)
                .setListener(new com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.Enabled state) {
                        // Raised before the request, so the first trigger moves it from 0 to 1,
                        // and 1 is the first page number passed to getReplyPage.
                        pageIndex++;
                        loadComments();
                    }
                });
        loadMoreHelper.into(mRecyclerView);

        mCommentView.setOnSelectImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage read permission is needed to open the picker; without it only the
                // permission request with code 123 is made on this tap.
                String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(CommentsActivity.this, permissions)) {
                    // Picker options: every media type, four columns, the video duration filter
                    // and at most nine items.
                    Matisse
                            .from(CommentsActivity.this)
                            .choose(MimeType.ofAll())
                            .spanCount(4)
                            .addFilter(new VideoDurationFilter())
                            .maxSelectable(9)
                            .theme(R.style.AppTheme_PhotoSelect)
                            .imageEngine(new GlideImageLoader());
                    Intent intent = new Intent(CommentsActivity.this, MatisseActivity.class);
                    // Request code 60 is matched in onActivityResult, which stores the selection
                    // and gives its Uris to the comment view.
                    startActivityForResult(intent, 60);
                } else {
                    EasyPermissions.requestPermissions(CommentsActivity.this, "保存图片需要存储权限", 123, permissions);
                }
            }
        });

        mCommentView.setOnCommentClickListener(new CommentView.OnCommentListener() {
            @Override
            public void onCommentSend(View v, String content, List<Uri> uriList) {
                // When answering a listed reply rather than the opened one, the current hint text
                // with that user's name is put in front of the content, so it is sent as part of
                // the text.
                if (replyToId != rootId) {
                    content = mCommentView.getHint() + content;
                }
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog.Builder(CommentsActivity.this)
                            .setMessage(R.string.uploading)
                            .create();
                }
                loadingDialog.show();
                // Uploads the text and Uris and creates the reply under rootId, naming replyToId
                // as the reply answered; the subscription is handed to addDisposable.
                Disposable disposable = ContentRepository
                        .createReplyWithMediaAt(rootId, content, postUuid, uriList, replyToId)
                        .subscribe(new Consumer<ReplyContent>() {
                            @Override
                            public void accept(ReplyContent replyContent) throws Exception {
                                onSendSuccess(replyContent);
                            }
                            public void onSendSuccess(ReplyContent replyContent) throws Exception {
                                loadingDialog.dismiss();
                                // The input is cleared only on success; replyToId is not reset
                                // here.
                                mCommentView.clear();
                                // insert at the position of the replied reply, or at 1 if it is not a listed reply
                                int size = commentsAdapter.getComments().size();
                                // Traced: if comments has size 4 and element 2 has id replyToId,
                                // index becomes 2. With no match, or a size of 1 or less, it stays
                                // 1. Element 0 is never compared.
                                int index = 1;
                                for (int i = 1; i < size; i++) {
                                    if (commentsAdapter.getComments().get(i).getId() == replyToId) {
                                        index = i;
                                        break;
                                    }
                                }

                                commentsAdapter.insertComment(index, replyContent);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                onSendError(throwable);
                            }
                            public void onSendError(Throwable throwable) throws Exception {
                                // On failure the dialog closes but the input is not cleared, so
                                // the same content can be sent again.
                                ToastUtils.showError(throwable);
                                loadingDialog.dismiss();
                            }
                        });
                addDisposable(disposable);
            }

            @Override
            public void onItemClick(View view, int position) {
                // Builds the state bundle the Matisse preview reads: the current selection and
                // collection type value 3.
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("state_selection", selectedItems);
                bundle.putInt("state_collection_type", 3);

                Intent intentPreview = new Intent(CommentsActivity.this, AlbumPreviewActivity.class);
                intentPreview.putExtra("extra_album", album);
                // position indexes selectedItems directly, so the comment view's attachment order
                // has to match the selection order.
                intentPreview.putExtra("extra_item", selectedItems.get(position));
                intentPreview.putExtra("extra_default_bundle", bundle);
                intentPreview.putExtra("extra_result_original_enable", originalEnabled);
                // Request code 23 returns through onActivityResult, which replaces the selection
                // with the one edited in the preview.
                startActivityForResult(intentPreview, 23);
            }

            @Override
            public void onItemDelete(View view, int position) {
                // position indexes the comment view's Uri list; the matching Item is found by
                // comparing its uri field with that Uri.
                Uri uri = mCommentView.getUriList().get(position);
                int indexToDelete = -1;
                // The loop does not stop at a match, so if two items share the Uri the last one is
                // removed; with no match nothing is removed.
                for (int size = selectedItems.size(), i = 0; i < size; i++) {
                    if (selectedItems.get(i).uri.equals(uri)) {
                        indexToDelete = i;
                    }
                }
                if (indexToDelete >= 0) {
                    selectedItems.remove(indexToDelete);
                }
            }
        });
    }

    /**
     * Fetches page pageIndex of replies under rootId and appends it to the adapter.
     */
    private void loadComments() {
        Disposable disposable = ContentRepository
                .getReplyPage(rootId, pageIndex)
                .subscribe(new Consumer<List<ReplyContent>>() {
                    @Override
                    public void accept(List<ReplyContent> replyContents) throws Exception {
                        onPageLoaded(replyContents);
                    }
                    public void onPageLoaded(List<ReplyContent> replyContents) throws Exception {
                        // An empty page calls loadMoreHelper.setLoadMoreEnabled(false); addComments still runs with
                        // the empty list.
                        if (replyContents.size() == 0) {
                            loadMoreHelper.setLoadMoreEnabled(false);
                        }
                        commentsAdapter.addComments(replyContents);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onPageError(throwable);
                    }
                    public void onPageError(Throwable throwable) throws Exception {
                        // Undoes the raise from onLoadMore so a retry asks for the same page; e.g.
                        // a failed page 3 leaves pageIndex at 2, and the next trigger requests 3
                        // again.
                        pageIndex--;
                        // Tells the load-more footer the request failed.
                        loadMoreHelper.setLoadFailed(true);
                        LogUtils.logThrowable(TAG, throwable);
                    }
                });
        addDisposable(disposable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled picker or preview leaves the current selection
        // and attachments as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == 60) {
                // Keeps the picker's selection, original flag and album for a later preview, and
                // shows the chosen Uris in the comment view.
                selectedItems = data.getParcelableArrayListExtra("state_selection");
                originalEnabled = Matisse.obtainOriginalState(data);
                album = data.getParcelableExtra("extra_album");
                List<Uri> uriList = Matisse.obtainResult(data);
                mCommentView.setUriList(uriList);
            } else if (requestCode == 23) {
                // The preview returns its selection inside a result bundle. The attachment Uris
                // are rebuilt from each item's content Uri, and a missing selection gives an empty
                // list.
                Bundle bundle = data.getBundleExtra("extra_result_bundle");
                selectedItems = bundle.getParcelableArrayList("state_selection");
                originalEnabled = Matisse.obtainOriginalState(data);
                List<Uri> uriList = new ArrayList<>();
                if (selectedItems != null) {
                    for (Item item : selectedItems) {
                        uriList.add(item.getContentUri());
                    }
                }
                mCommentView.setUriList(uriList);
            }
        }
    }

    /**
     * Row actions from CommentsAdapter; the vote and user callbacks look up the row in
     * getComments() by the position they are given.
     */
    private CommentsAdapter.OnCommentActionListener replyListener = new CommentsAdapter.OnCommentActionListener() {
        @Override
        public void onItemClick(View v, List<ReplyContent> contents, int position) {
            ReplyContent content = contents.get(position);
            // Sets the reply being answered; onCommentSend compares it with rootId to decide
            // whether to add the hint prefix.
            replyToId = content.getId();
            String hint = "回复 " + content.getOwner().getUsername() +"：";
            mCommentView.setHint(hint);
        }

        @Override
        public void onLikeUpClick(final View v, final int position) {
            // If not logged in, opens login. A disabled view means a vote request on it is still
            // running, so a second tap only shows a toast.
            if (!UserSession.getInstance().isLoggedIn()) {
                LoginActivity.start(v.getContext());
                return;
            } else if (!v.isEnabled()) {
                ToastUtils.showToastRes(R.string.up_down_ing);
                return;
            }
            // Stays disabled until the request succeeds or fails; the check above relies on this.
            v.setEnabled(false);

            final ReplyContent model = commentsAdapter.getComments().get(position);
            Disposable disposable = RemoteRepository
                    .upComment(model.getId())
                    .subscribe(new Consumer<ResponseWrapper>() {
                        @Override
                        public void accept(ResponseWrapper responseWrapper) throws Exception {
                            onUpSuccess(responseWrapper);
                        }
                        public void onUpSuccess(ResponseWrapper responseWrapper) throws Exception {
                            v.setEnabled(true);
                            // Toggles locally once the server accepts: isUP 0 becomes 1 and the
                            // count rises, e.g. 0 and 5 become 1 and 6. Any other value becomes 0
                            // and the count drops by one.
                            int state = model.getIsUP() == 0 ? 1 : 0;
                            model.setIsUP(state);
                            model.setUpCount(state == 1 ? model.getUpCount() + 1 : model.getUpCount() - 1);
                            // Only a row bound on screen is redrawn; for an off-screen row the
                            // holder is null and only the model is updated.
                            CommentsAdapter.CommentHolder holder = (CommentsAdapter.CommentHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
                            if (holder != null) {
                                PostViewHelper.bindLikeCountCompat(holder.mTvCommentLikeUp, model.getIsUP(), model.getUpCount(), holder.mTvCommentLikeDown, model.getIsDown());
                            }
                        }

                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            onUpError(throwable);
                        }
                        public void onUpError(Throwable throwable) throws Exception {
                            ToastUtils.showError(throwable);
                            v.setEnabled(true);
                        }
                    });
            addDisposable(disposable);
        }

        @Override
        public void onLikeDownClick(final View v, final int position) {
            if (!UserSession.getInstance().isLoggedIn()) {
                LoginActivity.start(v.getContext());
                return;
            } else if (!v.isEnabled()) {
                ToastUtils.showToastRes(R.string.up_down_ing);
                return;
            }
            v.setEnabled(false);

            final ReplyContent model = commentsAdapter.getComments().get(position);
            Disposable disposable = RemoteRepository
                    .downComment(model.getId())
                    .subscribe(new Consumer<ResponseWrapper>() {
                        @Override
                        public void accept(ResponseWrapper responseWrapper) throws Exception {
                            onDownSuccess(responseWrapper);
                        }
                        public void onDownSuccess(ResponseWrapper responseWrapper) throws Exception {
                            v.setEnabled(true);
                            // Same toggle as the up vote, applied to isDown and the down count.
                            // The helper is given the up and down values together, so both labels
                            // are redrawn.
                            int state = model.getIsDown() == 0 ? 1 : 0;
                            model.setIsDown(state);
                            model.setDownCount(state == 1 ? model.getDownCount() + 1 : model.getDownCount() - 1);
                            CommentsAdapter.CommentHolder holder = (CommentsAdapter.CommentHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
                            if (holder != null) {
                                PostViewHelper.bindLikeCountCompat(holder.mTvCommentLikeUp, model.getIsUP(), model.getUpCount(), holder.mTvCommentLikeDown, model.getIsDown());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            onDownError(throwable);
                        }
                        public void onDownError(Throwable throwable) throws Exception {
                            ToastUtils.showError(throwable);
                            v.setEnabled(true);
                        }
                    });
            addDisposable(disposable);
        }

        @Override
        public void onUserClick(View v, int position) {
            // Opens the profile of the owner of the reply at this position, by user id.
            ReplyContent replyContent = commentsAdapter.getComments().get(position);
            // view UserActivity
            UserActivity.startWithUserId(v.getContext(), replyContent.getOwner().getId());
        }
    };

}
