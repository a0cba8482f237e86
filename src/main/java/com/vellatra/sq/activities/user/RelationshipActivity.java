/*
 * Shows a paged list of the users one user follows, or of that user's followers, and lets the
 * logged-in user follow or unfollow people in their own lists. onCreate resolves the target user
 * and list kind from the intent, builds the adapter and wraps it in a LoadMoreWrapper. The
 * wrapper's load-more callback advances page and calls loadRelationships, which appends each
 * fetched page to the adapter. Row taps go from each RelationshipHolder to the shared
 * itemListener, which opens a profile or toggles follow state. A follow result is written into the
 * adapter's bean, the visible row, an RxBus event and the session's follow count.
 */
package com.vellatra.sq.activities.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.nukc.stateview.StateView;
import com.vellatra.sq.R;
import com.vellatra.sq.activities.BaseActivity;
import com.vellatra.sq.data.models.RelationshipBean;
import com.vellatra.sq.data.models.ResponseWrapper;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.events.FollowStateEvent;
import com.vellatra.sq.others.UserSession;
import com.vellatra.sq.util.RxBus;
import com.vellatra.sq.util.StatusBarUtils;
import com.vellatra.sq.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注界面
 */

@com.alibaba.android.arouter.facade.annotation.Route(path = "/activity/relationship")
public class RelationshipActivity extends BaseActivity {

    @BindView(R.id.tv_title_toolbar)
    TextView mTvTitleToolbar;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * True for the users this user follows, false for the user's followers; it picks both the
     * toolbar title and which repository call is made.
     */
    private boolean isFollowList;

    private RelationShipAdapter adapter;
    private com.github.nukc.LoadMoreWrapper.LoadMoreWrapper loadMoreWrapper;
    private StateView stateView;

    /**
     * The first load-more callback raises this from 0 to 1, so the first request sent asks for
     * page 1.
     */
    private int page = 0;

    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relationship);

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
        StatusBarUtils.setTranslucentStatus(this, 0f);
        StatusBarUtils.applyStatusBarPadding(this, mToolbar);
        StatusBarUtils.setDarkStatusIcon(this);

        // These key strings must match the ones start writes; if the flag is missing, the follow
        // list is shown.
        isFollowList = getIntent().getBooleanExtra("extrs_is_follow_list", true);

        // If no user id is passed, extra_is_self plus a logged-in session falls back to the
        // session user's own id; otherwise userId stays 0.
        userId = getIntent().getIntExtra("extra_user_id", 0);
        if (userId == 0 && getIntent().getBooleanExtra("extra_is_self", false) && UserSession.getInstance().isLoggedIn()) {
            userId = UserSession.getInstance().getProfile().getId();
        }

        String title = "";
        boolean showFollow = false;
        // Follow buttons appear only when the logged-in user views their own list. Example:
        // session id 7, userId 7 and isFollowList false give the title 粉丝 with buttons shown;
        // userId 9 gives 关注TA的人 with no buttons.
        if (UserSession.getInstance().isLoggedIn() && UserSession.getInstance().getProfile().getId() == userId) {
            title = isFollowList ? "我关注的人" : "粉丝";
            showFollow = true;
        } else {
            title = isFollowList ? "TA关注的人" : "关注TA的人";
        }
        mTvTitleToolbar.setText(title);
        stateView = StateView.inject(this,true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        // The adapter starts empty and owns the list that later pages are appended to;
        // itemListener is handed on to every holder it creates.
        adapter = new RelationShipAdapter(new ArrayList<RelationshipBean>(), showFollow, itemListener);
        // onCreate issues no request itself, so every fetch in this screen starts from this
        // listener.
        loadMoreWrapper = com.github.nukc.LoadMoreWrapper.LoadMoreWrapper.with(adapter)
                .setShowNoMoreEnabled(true)
                .setListener(new com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.Enabled state) {
                        page++;
                        loadRelationships(true);
                    }
                });
        loadMoreWrapper.into(mRecyclerView);
    }

    /**
     * Opens the screen for a user's follow list (true) or follower list (false). It never sets
     * extra_is_self, so the self fallback in onCreate does not apply to ids passed here.
     */
    public static void start(Context context, int userId, boolean isFollowList) {
        Intent intent = new Intent(context, RelationshipActivity.class);
        intent.putExtra("extrs_is_follow_list", isFollowList);
        intent.putExtra("extra_user_id", userId);
        context.startActivity(intent);
    }

    /**
     * Fetches the current page of followings or followers for userId and appends it. onLoadMore
     * always passes true for refresh.
     */
    private void loadRelationships(final boolean refresh) {

        addDisposable((isFollowList ? ContentRepository.getFollowings(userId, page) : ContentRepository.getFollowers(userId, page))
                .subscribe(new Consumer<List<RelationshipBean>>() {
                    @Override
                    public void accept(List<RelationshipBean> list) throws Exception {
                        stateView.showContent();
                        if (refresh) {
                            // An empty page turns load-more off, so the wrapper stops asking for
                            // more. The empty list is still passed to addItems, which then inserts
                            // nothing.
                            if (list.size() == 0)
                                loadMoreWrapper.setLoadMoreEnabled(false);
                            adapter.addItems(list);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showError(throwable);
                        // the failed page is requested again on the next attempt
                        page--;
                        // For a load-more request the failure is shown on the wrapper's footer
                        // rather than with the full-screen retry view.
                        if (!refresh) stateView.showRetry();
                        else loadMoreWrapper.setLoadFailed(true);
                    }
                }));
    }

    interface RelationshipClickListener {
        void onItemClick(View view, int position);

        void onFollowClick(View view, int position);
    }

    /**
     * Shared by every holder through the adapter. Positions index into adapter.getItems(), the
     * same list the adapter binds rows from.
     */
    private RelationshipClickListener itemListener = new RelationshipClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            RelationshipBean item = adapter.getItems().get(position);
            UserActivity.startWithUserId(view.getContext(), item.getId());
        }

        @Override
        public void onFollowClick(View view, int position) {
            // The same followUser request is sent whatever the row's current state. Only after it
            // succeeds is the new state worked out locally, by flipping isFollow: 0 becomes 1, and
            // any other value becomes 0.
            final RelationshipBean item = adapter.getItems().get(position);
            addDisposable(ContentRepository.followUser(item.getId())
                    .subscribe(new Consumer<ResponseWrapper>() {
                        @Override
                        public void accept(ResponseWrapper
                                                    responseWrapper) throws Exception {
                            onFollowResult(responseWrapper);
                        }

                        public void onFollowResult(ResponseWrapper responseWrapper) throws Exception {
                            int newFollow = item.getIsFollow() == 0 ? 1 : 0;
                            adapter.getItems().get(position).setIsFollow(newFollow);
                            // Only an on-screen row has a holder to update directly. For an
                            // off-screen row the lookup returns null, and bindHolder shows the new
                            // label from the updated bean the next time that row is bound.
                            RelationShipAdapter.RelationshipHolder holder = (RelationShipAdapter.RelationshipHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
                            if(holder != null) {
                                holder.mTvFollowUser.setText(newFollow == 0 ? "+关注" : "取消关注");
                            }
                            // Other screens learn of the change through RxBus. The session is told
                            // whether this was a follow (newFollow 1) or an unfollow.
                            RxBus.post(new FollowStateEvent(newFollow, item.getId()));
                            UserSession.getInstance().updateFollowCount(newFollow == 1);
                        }
                    }, new Consumer<Throwable>() {
                        // On failure only a toast is shown, and the bean and the label keep their
                        // old state.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            onError(throwable);

                        }

                        public void onError(Throwable throwable) throws Exception {
                            ToastUtils.showError(throwable);
                        }
                    }));
        }
    };

    /**
     * Adapter over a caller-supplied mutable list with one row type; showFollowButton fixes
     * whether follow buttons are visible for the adapter's whole lifetime.
     */
    public static class RelationShipAdapter extends RecyclerView.Adapter {

        private List<RelationshipBean> items;
        private boolean showFollowButton;
        private RelationshipClickListener listener;

        public RelationShipAdapter(List<RelationshipBean> items, boolean showFollowButton, RelationshipClickListener listener) {
            this.items = items;
            this.showFollowButton = showFollowButton;
            this.listener = listener;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((RelationshipHolder) holder, position);
        }

        public RelationshipHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_relationship, parent, false);
            return new RelationshipHolder(view, listener);
        }

        /**
         * Fills a row from the bean at position. Glide loads the avatar cropped to a circle,
         * showing a default placeholder while it loads. A sex value of 0 shows the male icon, and
         * any other value shows the female one.
         */
        public void bindHolder(RelationshipHolder holder, int position) {
            RelationshipBean item = items.get(position);
            Glide.with(holder.itemView)
                    .load(item.getAvatar())
                    .apply(RequestOptions.circleCropTransform())
                    .apply(RequestOptions.placeholderOf(R.drawable.default_avatar))
                    .into(holder.mIvAvatar);
            holder.mTvUsername.setText(item.getUsername());
            holder.mIvSex.setImageResource(item.getSex() == 0 ? R.drawable.ic_male : R.drawable.ic_female);
            if (showFollowButton) {
                holder.mTvFollowUser.setVisibility(View.VISIBLE);
                // isFollow 0 gives +关注, and any other value gives 取消关注.
                holder.mTvFollowUser.setText(item.getIsFollow() == 0 ? "+关注" : "取消关注");
            } else {
                holder.mTvFollowUser.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public List<RelationshipBean> getItems() {
            return items;
        }

        /**
         * Appends a page at the end of the list and notifies only that range. Inside this method
         * items means the parameter, so items.size() is the page size. Example: 20 rows plus a
         * page of 10 inserts positions 20 to 29; an empty page notifies a range of 0.
         */
        public void addItems(List<RelationshipBean> items) {
            int start = getItemCount();
            this.items.addAll(start, items);
            notifyItemRangeInserted(start, items.size());
        }

        static class RelationshipHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_avatar)
            ImageView mIvAvatar;
            @BindView(R.id.tv_username)
            TextView mTvUsername;
            @BindView(R.id.iv_sex)
            ImageView mIvSex;
            @BindView(R.id.tv_follow_user)
            TextView mTvFollowUser;

            /**
             * ButterKnife must fill the view fields before mTvFollowUser gets its listener. With a
             * null listener, neither the row nor the button reacts to clicks.
             */
            RelationshipHolder(View view,final RelationshipClickListener listener) {
                super(view);
                ButterKnife.bind(this,view);

                if (listener != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time, not captured when the holder is
                            // made, because the holder is reused for different rows.
                            listener.onItemClick(v, getAdapterPosition());
                        }
                    });
                    mTvFollowUser.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onFollowClick(v, getAdapterPosition());
                        }
                    });
                }
            }
        }
    }
}
