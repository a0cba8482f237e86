/*
 * Shows one kind of reminder as a paged list, chosen by the string extra extra_remind_type: at,
 * comment, operate, or any other value for system notices. onCreate builds a RemindAdapter for
 * that type and wraps it in a LoadMoreWrapper. The wrapper's onLoadMore raises pageIndex and calls
 * loadRemindPage, which fetches that page from ContentRepository and appends it to the adapter
 * list for the type; errorConsumer steps pageIndex back on failure. Each onStart calls markRead
 * for the type and posts the returned count on RxBus. Row taps reach itemListener with an adapter
 * position, which it maps back to an item to open a post, a user page or a system notice preview.
 */
package com.vellatra.sq.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.nukc.LoadMoreWrapper.LoadMoreWrapper;
import com.vellatra.sq.R;
import com.vellatra.sq.activities.preview.SysRemindPreviewActivity;
import com.vellatra.sq.activities.user.UserActivity;
import com.vellatra.sq.data.models.Count;
import com.vellatra.sq.data.models.Post;
import com.vellatra.sq.data.models.RemindAt;
import com.vellatra.sq.data.models.RemindComment;
import com.vellatra.sq.data.models.RemindOperate;
import com.vellatra.sq.data.models.RemindSystem;
import com.vellatra.sq.data.models.ReplyContent;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.data.repository.RxTransformers;
import com.vellatra.sq.events.RemindsReadEvent;
import com.vellatra.sq.others.UserSession;
import com.vellatra.sq.util.LogUtils;
import com.vellatra.sq.util.MentionTextUtils;
import com.vellatra.sq.util.RxBus;
import com.vellatra.sq.util.ShortDateFormatter;
import com.vellatra.sq.util.StatusBarUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Reached through start or the ARouter path /activity/remind; either way onCreate reads remindType
 * from the extra extra_remind_type. That value must not be null, because every switch on it throws
 * NullPointerException for a null String.
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/activity/remind")
public class RemindActivity extends BaseActivity {

    /**
     * Log tag used by errorConsumer, built from RemindComment's class for every remind type.
     */
    private static final String TAG = LogUtils.tagOf(RemindComment.class);

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title_toolbar)
    TextView mTvTitleToolbar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * adapter and loadMoreWrapper are created once in onCreate; the page callbacks and
     * errorConsumer use them afterwards.
     */
    private RemindAdapter adapter;
    private LoadMoreWrapper loadMoreWrapper;
    /**
     * Last page number requested. onCreate requests nothing itself; the first onLoadMore raises
     * this to 1 before calling loadRemindPage, so page 1 is fetched first.
     */
    private int pageIndex = 0;
    /**
     * Set once in onCreate; it selects the title, the row layout, the repository call and the list
     * each click reads.
     */
    private String remindType;
    /**
     * Shared by all four page requests, so a failure of any type is handled the same way.
     */
    private Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            LogUtils.logThrowable(TAG, throwable);
            // Step back so the failed page is requested again
            pageIndex--;
            // The footer then shows its failed state, and the next onLoadMore adds one back: a
            // failed page 3 leaves pageIndex at 2, and the retry asks for 3 again.
            loadMoreWrapper.setLoadFailed(true);
        }
    };
    /**
     * Maps a click back to the clicked item through its adapter position in the list for
     * remindType. System rows reach only onItemClick, which opens the notice itself.
     */
    private RemindListener itemListener = new RemindListener() {
        // Also reached from the reply button in comment rows, so a reply tap opens the same post
        // as a row tap. position indexes the list for remindType, which is the same list
        // getItemCount counts.
        @Override
        public void onItemClick(View view, int position) {
            Post tiezi = null;
            switch (remindType) {
                case "at":
                    tiezi = adapter.getAtItems().get(position).getTiezi();
                    break;
                case "comment":
                    tiezi = adapter.getCommentItems().get(position).getTiezi();
                    break;
                case "operate":
                    tiezi = adapter.getOperateItems().get(position).getTiezi();
                    break;
                default:
                    SysRemindPreviewActivity.launchSystemRemind(view.getContext(), adapter.systemItems.get(position));
                    return;
            }
            // Reached only for at, comment and operate; system rows returned above.
            PostDetailActivity.start(view.getContext(), tiezi);
        }

        // Only the at, comment and operate holders send avatar and username clicks here. The
        // default branch therefore serves comment rows and takes the id of the comment's owner,
        // whose avatar that row shows.
        @Override
        public void onUserClick(View view, int position) {
            int userId;
            switch (remindType) {
                case "at":
                    userId = adapter.atItems.get(position).getAt_user_id();
                    break;
                case "operate":
                    userId = adapter.operateItems.get(position).getOperate_user_id();
                    break;
                default:
                    userId = adapter.commentItems.get(position).getComment().getOwner().getId();
                    break;
            }
            UserActivity.startWithUserId(view.getContext(), userId);
        }
    };

    /**
     * Puts remindType under extra_remind_type. at, comment and operate pick those lists, and any
     * other non-null value opens the system notice list.
     */
    public static void start(Context context, String remindType) {
        Intent starter = new Intent(context, RemindActivity.class);
        starter.putExtra("extra_remind_type", remindType);
        context.startActivity(starter);
    }

    /**
     * Sets up the toolbar and the list but fetches nothing; the wrapper's onLoadMore makes each
     * request, starting with page 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        // The action bar title is blanked because mTvTitleToolbar carries the visible title set
        // below.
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
        StatusBarUtils.getStatusBarHeight(this);

        remindType = getIntent().getStringExtra("extra_remind_type");
        // Default title, kept for any type not matched below, which the rest of the screen treats
        // as system notices.
        String title = "系统通知";
        switch (remindType) {
            case "at":
                title = "@我的";
                break;
            case "comment":
                title = "评论我的";
                break;
            case "operate":
                title = "赞我的";
                break;
        }
        mTvTitleToolbar.setText(title);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Gets the same remindType as the activity, so the holder type the adapter creates matches
        // the list the click handlers index.
        adapter = new RemindAdapter(remindType, itemListener);
        // setShowNoMoreEnabled makes the footer show an end view, instead of vanishing, once a
        // short page turns loading off.
        loadMoreWrapper = LoadMoreWrapper.with(adapter)
                .setShowNoMoreEnabled(true)
                .setListener(new com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.Enabled holder) {
                        // Incremented before the request so that loadRemindPage reads the page
                        // being asked for; errorConsumer undoes it on failure.
                        ++pageIndex;
                        loadRemindPage();
                    }
                });
        // The wrapper, not adapter, becomes the RecyclerView's adapter. Its footer follows the
        // items, so holder positions still index the adapter's lists directly.
        loadMoreWrapper.into(mRecyclerView);
    }

    /**
     * Runs each time the screen becomes visible, so returning to it calls markRead again and posts
     * a new event.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadUnreadCount();
    }

    /**
     * Fetches page pageIndex of the list for remindType and appends it through the matching add
     * method. Pages are taken as 10 items long: with 23 reminders the pages hold 10, 10 and 3, and
     * the third turns loading off; with 20, an empty third page does it.
     */
    private void loadRemindPage() {
        Disposable disposable = null;
        switch (remindType) {
            case "at":
                disposable = ContentRepository.getMentionReminds(pageIndex).subscribe(new Consumer<List<RemindAt>>() {
                    @Override
                    public void accept(List<RemindAt> atList) throws Exception {
                        // A short page means there is nothing more to load
                        if (atList.size() < 10) {
                            loadMoreWrapper.setLoadMoreEnabled(false);
                        }
                        adapter.addAtItems(atList);
                    }
                }, errorConsumer);
                break;
            case "comment":
                disposable = ContentRepository.getCommentReminds(pageIndex).subscribe(new Consumer<List<RemindComment>>() {
                    @Override
                    public void accept(List<RemindComment> commentList) throws Exception {
                        if (commentList.size() < 10) {
                            loadMoreWrapper.setLoadMoreEnabled(false);
                        }
                        adapter.addCommentItems(commentList);
                    }
                }, errorConsumer);
                break;
            case "operate":
                disposable = ContentRepository.getOperateReminds(pageIndex).subscribe(new Consumer<List<RemindOperate>>() {
                    @Override
                    public void accept(List<RemindOperate> operateList) throws Exception {
                        if (operateList.size() < 10) {
                            loadMoreWrapper.setLoadMoreEnabled(false);
                        }
                        adapter.addOperateItems(operateList);
                    }
                }, errorConsumer);
                break;
            default:
                disposable = ContentRepository.getSystemReminds(pageIndex).subscribe(new Consumer<List<RemindSystem>>() {
                    @Override
                    public void accept(List<RemindSystem> systemList) throws Exception {
                        if (systemList.size() < 10) {
                            loadMoreWrapper.setLoadMoreEnabled(false);
                        }
                        adapter.addSystemItems(systemList);
                    }
                }, errorConsumer);
                break;
        }
        // Every branch assigns disposable, so the one subscription is always handed to
        // addDisposable.
        addDisposable(disposable);
    }

    /**
     * Fetches the count for remindType and posts it on RxBus as a RemindsReadEvent tagged with
     * remindType. Failures are only logged and nothing is shown to the user.
     */
    private void loadUnreadCount() {
        // The call made is markRead for remindType, and the Count it returns becomes the event's
        // countChange.
        addDisposable(ContentRepository.markRead(remindType).subscribe(new Consumer<Count>() {
            @Override
            public void accept(Count count) throws Exception {
                RemindsReadEvent event = new RemindsReadEvent(remindType);
                event.setCountChange(count.getCount());
                RxBus.post(event);
            }
        }, RxTransformers.logErrorConsumer()));
    }

    /**
     * Callbacks for row clicks; position is the holder's getAdapterPosition at click time, not the
     * position it was last bound at.
     */
    interface RemindListener {
        void onItemClick(View view, int position);

        void onUserClick(View view, int position);
    }

    /**
     * Holds one list per remind type, but with remindType fixed at construction it fills and reads
     * only the matching one. Each add method must match remindType, since it counts the rows
     * through getItemCount. All rows share one view type, so onCreateViewHolder ignores viewType.
     */
    static class RemindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private RemindListener listener;
        private String remindType;
        private List<RemindAt> atItems = new ArrayList<>();
        private List<RemindOperate> operateItems = new ArrayList<>();
        private List<RemindComment> commentItems = new ArrayList<>();
        private List<RemindSystem> systemItems = new ArrayList<>();

        public RemindAdapter(String remindType, RemindListener listener) {
            this.remindType = remindType;
            this.listener = listener;
        }

        /**
         * Picks the layout and holder from remindType alone; any value besides at, comment and
         * operate gets the system layout.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View view = null;
            RecyclerView.ViewHolder viewHolder = null;
            switch (remindType) {
                case "at":
                    view = LayoutInflater.from(context).inflate(R.layout.item_remind_at, parent, false);
                    viewHolder = new AtHolder(view, listener);
                    break;
                case "comment":
                    view = LayoutInflater.from(context).inflate(R.layout.item_remind_comment, parent, false);
                    viewHolder = new CommentHolder(view, listener);
                    break;
                case "operate":
                    view = LayoutInflater.from(context).inflate(R.layout.item_remind_operate, parent, false);
                    viewHolder = new OperateHolder(view, listener);
                    break;
                default:
                    view = LayoutInflater.from(context).inflate(R.layout.item_remind_system, parent, false);
                    viewHolder = new SystemHolder(view, listener);
                    break;
            }
            return viewHolder;
        }

        /**
         * Dispatches on the holder's class; the four holders have no subclass relation to each
         * other, so the order of the checks does not matter.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof OperateHolder) {
                bindOperateHolder((OperateHolder) holder, position);
            } else if (holder instanceof CommentHolder) {
                bindCommentHolder((CommentHolder) holder, position);
            } else if (holder instanceof AtHolder) {
                bindAtHolder((AtHolder) holder, position);
            } else if (holder instanceof SystemHolder) {
                SystemHolder systemHolder = (SystemHolder) holder;
                // position indexes systemItems directly, because getItemCount counts that list for
                // system types.
                RemindSystem item = systemItems.get(position);
                systemHolder.mTvName.setText(item.getName());
                systemHolder.mTvContent.setText(item.getContent());
                systemHolder.mTvTime.setText(ShortDateFormatter.formatMonthDayFromSeconds(item.getCreate_time()));
            }
        }

        /**
         * Fills a mention row. The avatar loads through Glide with the default avatar as
         * placeholder and on error, cropped to a circle.
         */
        private void bindAtHolder(AtHolder atHolder, int position) {
            RemindAt item = atItems.get(position);
            Glide.with(atHolder.itemView)
                    .load(item.getAt_user().getAvatar())
                    .apply(RequestOptions.placeholderOf(R.drawable.default_avatar))
                    .apply(RequestOptions.errorOf(R.drawable.default_avatar))
                    .apply(RequestOptions.circleCropTransform())
                    .into(atHolder.mIvAvatar);
            atHolder.mTvUsername.setText(item.getAt_user_name());
            atHolder.mTvTime.setText(ShortDateFormatter.formatMonthDayFromSeconds(item.getCreate_time()));
            ReplyContent replyContent = item.getComment();
            // Both branches set visibility because holders are reused: a view hidden for one row
            // stays hidden for the next unless it is reset here.
            if (replyContent == null) {
                atHolder.mTvAtContent.setVisibility(View.GONE);
            } else {
                atHolder.mTvAtContent.setVisibility(View.VISIBLE);
                atHolder.mTvAtContent.setText(MentionTextUtils.styleText(replyContent.getContent()));
            }
            Post tiezi = item.getTiezi();
            if (tiezi != null) {
                atHolder.mTvPostContent.setText(MentionTextUtils.styleText(tiezi.getDescription()));
                atHolder.mTvPostUsername.setText("@" + tiezi.getUser().getUsername());
                // Uses the first child's cover when the post has children, otherwise the poster's
                // avatar: a post with three children shows child 0's cover, and one with none
                // shows the author's avatar.
                String cover = tiezi.getChildren().size() > 0 ? tiezi.getChildren().get(0).getCover() : tiezi.getUser().getAvatar();
                Glide.with(atHolder.itemView)
                    .load(cover)
                    .into(atHolder.mIvPost);
            }
        }

        /**
         * Fills a comment row from the commenter's data in getComment; the time comes from
         * getCreate_date, while the other row types use getCreate_time.
         */
        private void bindCommentHolder(CommentHolder commentHolder, int position) {
            RemindComment comment = commentItems.get(position);
            Glide.with(commentHolder.itemView)
                    .load(comment.getComment().getOwner().getAvatar())
                    .apply(RequestOptions.placeholderOf(R.drawable.default_avatar))
                    .apply(RequestOptions.errorOf(R.drawable.default_avatar))
                    .apply(RequestOptions.circleCropTransform())
                    .into(commentHolder.mIvAvatar);
            commentHolder.mTvUsername.setText(comment.getComment().getOwner().getUsername());
            commentHolder.mTvTime.setText(ShortDateFormatter.formatMonthDayFromSeconds(comment.getCreate_date()));
            commentHolder.mTvComment.setText(MentionTextUtils.styleText(comment.getComment().getContent()));
            Post tiezi = comment.getTiezi();
            if (tiezi != null) {
                // The post description is set as plain text here, while mention rows style it
                // through MentionTextUtils.
                commentHolder.mTvPostContent.setText(tiezi.getDescription());
                commentHolder.mTvPostUsername.setText("@" + tiezi.getUser().getUsername());
                String cover = tiezi.getChildren().size() > 0 ? tiezi.getChildren().get(0).getCover() : tiezi.getUser().getAvatar();
                Glide.with(commentHolder.itemView)
                        .load(cover)
                        .into(commentHolder.mIvPost);
            }
            ReplyContent replyContent = comment.getBe_comment();
            // The quoted parent comment is shown only when present; both branches set visibility
            // so that a reused holder is reset.
            if (replyContent == null) {
                commentHolder.mTvBeComment.setVisibility(View.GONE);
            } else {
                commentHolder.mTvBeComment.setVisibility(View.VISIBLE);
                commentHolder.mTvBeComment.setText(MentionTextUtils.styleText(replyContent.getContent()));
            }
        }

        /**
         * Fills an operate row. Whether getComment is null decides if the action text refers to
         * the post or to a comment, and the quoted line appears only for a comment.
         */
        private void bindOperateHolder(OperateHolder operateHolder, int position) {
            RemindOperate operate = operateItems.get(position);
            Glide.with(operateHolder.itemView)
                    .load(operate.getOperater().getAvatar())
                    .apply(RequestOptions.placeholderOf(R.drawable.default_avatar))
                    .apply(RequestOptions.errorOf(R.drawable.default_avatar))
                    .apply(RequestOptions.circleCropTransform())
                    .into(operateHolder.mIvAvatar);
            operateHolder.mTvUsername.setText(operate.getOperate_user_name());
            operateHolder.mTvTime.setText(ShortDateFormatter.formatMonthDayFromSeconds(operate.getCreate_time()));
            if (operate.getComment() == null) {
                operateHolder.mTvBeComment.setVisibility(View.GONE);
                operateHolder.mTvOperate.setText("赞了这条帖子");
            } else {
                ReplyContent comment = operate.getComment();
                operateHolder.mTvBeComment.setVisibility(View.VISIBLE);
                // The quoted comment is shown as the signed-in user's own, taken from
                // UserSession's profile: a username u1 and content ok give @u1：ok. A profile must
                // be loaded when these rows bind.
                operateHolder.mTvBeComment.setText("@" + UserSession.getInstance().getProfile().getUsername() + "：" + comment.getContent());
                operateHolder.mTvOperate.setText("赞了这条评论");
            }
            Post tiezi = operate.getTiezi();
            if (tiezi != null) {
                // Same cover rule as the other rows: the first child's cover, otherwise the
                // poster's avatar.
                String cover = tiezi.getChildren().size() > 0 ? tiezi.getChildren().get(0).getCover() : tiezi.getUser().getAvatar();
                Glide.with(operateHolder.itemView)
                        .load(cover)
                        .into(operateHolder.mIvPost);
                operateHolder.mTvPostUsername.setText("@" + tiezi.getUser().getUsername());
                operateHolder.mTvPostContent.setText(tiezi.getDescription());
            }
        }

        /**
         * Counts only the list that matches remindType; the other three lists stay empty.
         */
        @Override
        public int getItemCount() {
            int count = 0;
            switch (remindType) {
                case "at":
                    count = atItems.size();
                    break;
                case "comment":
                    count = commentItems.size();
                    break;
                case "operate":
                    count = operateItems.size();
                    break;
                default:
                    count = systemItems.size();
                    break;
            }
            return count;
        }

        /**
         * Returns the live list, not a copy, so the click handler reads the same items the rows
         * were bound from.
         */
        public List<RemindAt> getAtItems() {
            return atItems;
        }

        /**
         * The parameter shadows the field. After addAll, getItemCount gives the new total, so with
         * 10 rows and 3 added the range starts at 13 - 3 = 10 and covers 3 rows; an empty page
         * notifies an empty range.
         */
        public void addAtItems(List<RemindAt> atItems) {
            this.atItems.addAll(atItems);
            notifyItemRangeInserted(getItemCount() - atItems.size(), atItems.size());
        }

        public List<RemindOperate> getOperateItems() {
            return operateItems;
        }

        /**
         * Same range arithmetic as addAtItems; valid only when remindType is operate, since
         * getItemCount counts the list for remindType.
         */
        public void addOperateItems(List<RemindOperate> operateItems) {
            this.operateItems.addAll(operateItems);
            notifyItemRangeInserted(getItemCount() - operateItems.size(), operateItems.size());
        }

        public List<RemindComment> getCommentItems() {
            return commentItems;
        }

        /**
         * Valid only when remindType is comment, because the range start comes from getItemCount,
         * which counts the list for remindType.
         */
        public void addCommentItems(List<RemindComment> commentItems) {
            this.commentItems.addAll(commentItems);
            notifyItemRangeInserted(getItemCount() - commentItems.size(), commentItems.size());
        }

        /**
         * Used for every remindType other than at, comment and operate, which is when getItemCount
         * counts systemItems.
         */
        public void addSystemItems(List<RemindSystem> systemItems) {
            this.systemItems.addAll(systemItems);
            notifyItemRangeInserted(getItemCount() - systemItems.size(), systemItems.size());
        }

        /**
         * Row for a mention: tapping the whole row opens the post, and tapping the avatar or
         * username opens the user's page.
         */
        static class AtHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_avatar)
            ImageView mIvAvatar;
            @BindView(R.id.tv_username)
            TextView mTvUsername;
            @BindView(R.id.tv_time)
            TextView mTvTime;
            @BindView(R.id.tv_at_content)
            TextView mTvAtContent;
            @BindView(R.id.iv_post)
            ImageView mIvPost;
            @BindView(R.id.tv_post_username)
            TextView mTvPostUsername;
            @BindView(R.id.tv_post_content)
            TextView mTvPostContent;

            AtHolder(View itemView, final RemindListener listener) {
                super(itemView);
                // Binds the annotated fields first, because the listener setup below dereferences
                // mIvAvatar and mTvUsername.
                ButterKnife.bind(this, itemView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // getAdapterPosition is read at click time, so rows inserted after
                            // binding do not shift which item is opened.
                            listener.onItemClick(v, getAdapterPosition());
                        }
                    }
                });

                View.OnClickListener userClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onUserClick(v, getAdapterPosition());
                        }
                    }
                };
                mIvAvatar.setOnClickListener(userClickListener);
                mTvUsername.setOnClickListener(userClickListener);
            }
        }

        /**
         * Row for a comment. Besides the row itself, the reply button also reports onItemClick,
         * and the avatar and username report onUserClick.
         */
        static class CommentHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_avatar)
            ImageView mIvAvatar;
            @BindView(R.id.tv_username)
            TextView mTvUsername;
            @BindView(R.id.tv_time)
            TextView mTvTime;
            @BindView(R.id.btn_reply)
            Button mBtnReply;
            @BindView(R.id.tv_be_comment)
            TextView mTvBeComment;
            @BindView(R.id.iv_post)
            ImageView mIvPost;
            @BindView(R.id.tv_post_username)
            TextView mTvPostUsername;
            @BindView(R.id.tv_post_content)
            TextView mTvPostContent;
            @BindView(R.id.tv_comment)
            TextView mTvComment;

            CommentHolder(View itemView, final RemindListener listener) {
                super(itemView);
                ButterKnife.bind(this, itemView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(v, getAdapterPosition());
                        }
                    }
                });

                View.OnClickListener userClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onUserClick(v, getAdapterPosition());
                        }
                    }
                };
                mIvAvatar.setOnClickListener(userClickListener);
                mTvUsername.setOnClickListener(userClickListener);
                // The reply button reports the same callback as the row, so the listener cannot
                // tell the two apart.
                mBtnReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(v, getAdapterPosition());
                        }
                    }
                });
            }
        }

        /**
         * Row for an operate reminder, wired like the mention row: a row click goes to
         * onItemClick, and avatar and username clicks go to onUserClick.
         */
        static class OperateHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_avatar)
            ImageView mIvAvatar;
            @BindView(R.id.tv_username)
            TextView mTvUsername;
            @BindView(R.id.tv_time)
            TextView mTvTime;
            @BindView(R.id.btn_reply)
            Button mBtnReply;
            @BindView(R.id.tv_be_comment)
            TextView mTvBeComment;
            @BindView(R.id.iv_post)
            ImageView mIvPost;
            @BindView(R.id.tv_post_username)
            TextView mTvPostUsername;
            @BindView(R.id.tv_post_content)
            TextView mTvPostContent;
            @BindView(R.id.tv_operate)
            TextView mTvOperate;

            OperateHolder(View itemView, final RemindListener listener) {
                super(itemView);
                ButterKnife.bind(this, itemView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(v, getAdapterPosition());
                        }
                    }
                });

                View.OnClickListener userClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onUserClick(v, getAdapterPosition());
                        }
                    }
                };
                mIvAvatar.setOnClickListener(userClickListener);
                mTvUsername.setOnClickListener(userClickListener);
            }
        }

        /**
         * Row for a system notice; it has no user click, which is why onUserClick never receives
         * system positions.
         */
        static class SystemHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_content)
            TextView mTvContent;
            @BindView(R.id.tv_time)
            TextView mTvTime;
            @BindView(R.id.iv_cover)
            ImageView mIvCover;
            @BindView(R.id.tv_name)
            TextView mTvName;

            /**
             * A tap on the row opens the notice.
             */
            SystemHolder(View itemView, final RemindListener listener) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(v, getAdapterPosition());
                        }
                    }
                });
            }
        }
    }
}
