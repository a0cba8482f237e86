/*
 * Shows a paged list of dark-room entries below a banner row, with pull-to-refresh and load-more,
 * and lets a logged-in user release an entry through a context menu. Pages come from
 * RemoteRepository.getDarkRooms(page). The page field is shared by the refresh listener, the
 * load-more listener and the error path, which undoes an increment. The adapter keeps one list of
 * rooms but reserves adapter position 0 for the banner, so each room's list index is its adapter
 * position minus 1.
 */
package com.vellatra.sq.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vellatra.sq.R;
import com.vellatra.sq.Shequ;
import com.vellatra.sq.activities.preview.WebViewActivity;
import com.vellatra.sq.util.AppUtils;
import com.vellatra.sq.util.LogUtils;
import com.vellatra.sq.util.PostViewHelper;
import com.vellatra.sq.util.ReasonFormatter;
import com.vellatra.sq.util.StatusBarUtils;
import com.vellatra.sq.util.ToastUtils;
import com.vellatra.sq.data.repository.RemoteRepository;
import com.vellatra.sq.data.repository.RxTransformers;
import com.vellatra.sq.data.models.ResponseWrapper;
import com.vellatra.sq.data.models.go.DarkRoom;
import com.vellatra.sq.others.UserSession;
import com.vellatra.sq.widgets.ContextMenuManager;
import com.vellatra.sq.widgets.HomeContextMenu;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class DarkRoomActivity extends BaseActivity {

    private static final String TAG = LogUtils.tagOf(DarkRoomActivity.class);
    private DarkRoomAdapter adapter;

    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout) SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    /**
     * Index of the page last asked for. Load-more increments it before fetching and a failed
     * load-more decrements it, so a retry asks for the same page again.
     */
    private int page = 0;
    private com.github.nukc.LoadMoreWrapper.LoadMoreWrapper loadMoreHelper;

    /**
     * Starts this screen with a bare intent; it needs no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, DarkRoomActivity.class));
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dark_room);
        // Binding must come before the status bar and toolbar calls, because mToolbar is null
        // until ButterKnife.bind fills it.
        ButterKnife.bind(this);
        StatusBarUtils.setTranslucentStatus(this, 0.0F);
        StatusBarUtils.applyStatusBarPadding(this, mToolbar);
        StatusBarUtils.setDarkStatusIcon(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                onBackPressed();
            }
        });
        mToolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps this very list, and setData and addData change it in place, so this
        // empty ArrayList is the one that later holds the rooms.
        adapter = new DarkRoomAdapter(new ArrayList<DarkRoom>());
        adapter.setListener(itemListener);
        // This listener reads loadMoreHelper, which is assigned a few lines below. That works
        // because it only runs on a user swipe, after onCreate has set the field.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again from the first page, with load-more on again.
                page = 1;
                loadMoreHelper.setLoadMoreEnabled(true);
                loadData(false);
            }
        });
        // The adapter is wrapped rather than set directly, and into() attaches the wrapper to
        // mRecyclerView, so the footer follows the last room. Each onLoadMore bumps page and then
        // appends, so from the initial 0 the first call asks for page 1.
        loadMoreHelper = com.github.nukc.LoadMoreWrapper.LoadMoreWrapper.with(adapter)
                .setShowNoMoreEnabled(true)
                .setListener(new com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.Enabled helper) {
                        page++;
                        loadData(true);
                    }
                });
        loadMoreHelper.into(mRecyclerView);
        // The scroll listener is added only for a logged-in user, the same case in which the
        // context menu can be opened, and it passes each scroll on to ContextMenuManager.
        if (UserSession.getInstance().isLoggedIn()) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    ContextMenuManager.getInstance().onScrolled(recyclerView, dx, dy);
                }
            });
        }
    }

    /**
     * refreshMore chooses between replacing the list (false, from a swipe refresh) and appending
     * to it (true, from load-more). The subscription is handed to addDisposable along with a
     * success consumer and an error consumer.
     */
    private void loadData(final boolean refreshMore) {
        addDisposable(RemoteRepository.getDarkRooms(page).subscribe(new Consumer<List<DarkRoom>>() {
            @Override public void accept(List<DarkRoom> rooms) throws Exception {
                // A page with fewer than 10 rooms, including an empty one, calls setLoadMoreEnabled(false) on the
                // helper. A page of exactly 10 leaves the helper untouched.
                if (rooms.size() < 10) {
                    loadMoreHelper.setLoadMoreEnabled(false);
                }
                // Only the refresh path stops the spinner, and an append leaves mRefreshLayout as
                // it is. For example, a refresh that returns 4 rooms turns load-more off, stops
                // the spinner and makes the list exactly those 4.
                if (!refreshMore) {
                    mRefreshLayout.setRefreshing(false);
                    adapter.setData(rooms);
                } else {
                    adapter.addData(rooms);
                }
            }
        }, new Consumer<Throwable>() {
            @Override public void accept(Throwable throwable) throws Exception {
                // On a failed append, page goes back by one so the next onLoadMore asks for the
                // same page: page 3 fails, page drops to 2, and the next try is 3 again.
                if (refreshMore) {
                    page--;
                } else {
                    mRefreshLayout.setRefreshing(false);
                }
                // Both failure paths mark the load-more footer as failed.
                loadMoreHelper.setLoadFailed(true);
                LogUtils.logError(TAG, throwable);
            }
        }));
    }

    /**
     * Receives taps from DarkRoomHolder rows, where pos is an adapter position that counts the
     * banner.
     */
    private OnItemListener itemListener = new OnItemListener() {
        @Override public void onItemClick(View v, int pos) {
            UserSession.getInstance().isLoggedIn();
            // A tap on the row body closes any open context menu.
            ContextMenuManager.getInstance().dismiss();
        }

        // This is reached from a tap on the more icon. When not logged in it does nothing.
        @Override public void onMoreClick(View v, int pos) {
            if (UserSession.getInstance().isLoggedIn()) {
                // The menu gets the location from AppUtils.getLocation, the tapped icon and pos. A
                // release uses the adapterPosition the menu passes back to onPullOutClick.
                int[] location = AppUtils.getLocation(DarkRoomActivity.this);
                ContextMenuManager.getInstance().show(location, v, pos, new HomeContextMenu.OnHomeMenuItemClickListener() {
                    @Override public void onPullOutClick(View v, int adapterPosition) {
                        releaseFromDarkRoom(adapterPosition);
                    }

                    @Override public void onCancelClick(int adapterPosition) {
                        ContextMenuManager.getInstance().dismiss();
                    }
                });
            }
        }
    };

    /**
     * pos is an adapter position, so the banner offset is applied at each step: getItem and the
     * list removal use pos - 1, while notifyItemRemoved gets pos itself. For example, the third
     * room sits at position 3 and at list index 2. The menu is dismissed before the request is
     * sent.
     */
    private void releaseFromDarkRoom(final int pos) {
        ContextMenuManager.getInstance().dismiss();
        addDisposable(RemoteRepository.releaseDarkRoom(adapter.getItem(pos).getPost().getId()).subscribe(new Consumer<ResponseWrapper>() {
            @Override public void accept(ResponseWrapper responseWrapper) throws Exception {
                // the banner occupies adapter position 0
                adapter.rooms.remove(pos - 1);
                adapter.notifyItemRemoved(pos);
                ToastUtils.showToast("释放成功");
            }
        }, RxTransformers.toastErrorConsumer()));
    }

    /**
     * Adapter with two kinds of row: the banner at position 0 and one DarkRoomHolder for each room
     * after it. getItemCount adds 1 for the banner, so an empty list still shows the banner row.
     */
    static class DarkRoomAdapter extends RecyclerView.Adapter {
        // view type of the banner shown at position 0
        private static final int TYPE_BANNER = 12;

        private List<DarkRoom> rooms;
        /**
         * Labels from the dark_room_reason string array, which ReasonFormatter.format combines
         * with each room's reason.
         */
        private String[] reasons;
        private OnItemListener listener;
        /**
         * Login state is read once in the constructor, so a later login change takes effect only
         * when a new adapter is built.
         */
        private boolean showActions;

        public DarkRoomAdapter(List<DarkRoom> rooms) {
            this.rooms = rooms;
            this.reasons = Shequ.getInstance().getResources().getStringArray(R.array.dark_room_reason);
            this.showActions = UserSession.getInstance().isLoggedIn();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any view type other than TYPE_BANNER gets a room row, and that row is handed the
            // listener field. setListener must therefore run before rows are created, as it does
            // in onCreate.
            if (viewType == TYPE_BANNER) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dark_room_banner, parent, false);
                return new BannerHolder(view);
            }

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dark_room, parent, false);
            return new DarkRoomHolder(view, listener);
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof DarkRoomHolder) {
                bindItem((DarkRoomHolder) holder, position);
            } else if (holder instanceof BannerHolder){
                ImageView ivBanner = ((BannerHolder) holder).mIvBanner;
                // The banner image is loaded from the same fixed address each time the row is
                // bound.
                Glide.with(ivBanner).load("http://cdn.app.example/bg_dark_room_top.png").into(ivBanner);
            }
        }

        /**
         * position is the adapter position and the room index is position - 1, so position 1 shows
         * rooms.get(0). Each visibility is set in both branches, so a recycled row never keeps the
         * more icon or remark of the room it showed before.
         */
        private void bindItem(DarkRoomHolder holder, int position) {
            DarkRoom room = rooms.get(position - 1);
            // If the avatar fails to load, default_avatar is shown in its place.
            Glide.with(holder.itemView.getContext())
                    .load(room.getPost().getUser().getAvatar())
                    .apply(RequestOptions.circleCropTransform())
                    .apply(RequestOptions.errorOf(R.drawable.default_avatar))
                    .into(holder.mIvAvatar);
            holder.mTvContent.setText(room.getPost().getDescription());
            holder.mTvUsername.setText(room.getPost().getUser().getUsername());
            holder.mTvReason.setText(ReasonFormatter.format(room.getReason(), reasons));
            if (showActions) {
                // The children are copied into a new list before setupImageGrid gets them. Only
                // logged-in users see them and the more icon.
                ArrayList children = new ArrayList<>(room.getPost().getChildren());
                PostViewHelper.setupImageGrid(holder.mRecyclerView, children, room.getPost().getType(), false, false, 0);
                holder.mIvMore.setVisibility(View.VISIBLE);
            } else {
                holder.mIvMore.setVisibility(View.GONE);
            }

            String remark = room.getRemark();
            // TextUtils.isEmpty also covers a null remark, so either case hides the view. Any
            // other remark is shown after the fixed prefix.
            if (TextUtils.isEmpty(remark)) {
                holder.mTvRemark.setVisibility(View.GONE);
            } else {
                holder.mTvRemark.setVisibility(View.VISIBLE);
                holder.mTvRemark.setText(String.format("备注：%s", remark));
            }
        }

        @Override public int getItemCount() {
            return rooms.size() + 1;
        }

        /**
         * Every position other than 0 gets the type from super, which is 0 for
         * RecyclerView.Adapter and so never equals TYPE_BANNER.
         */
        @Override public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_BANNER;
            }
            return super.getItemViewType(position);
        }

        /**
         * Takes an adapter position, so callers must pass 1 or more; position 0 is the banner and
         * maps to no room.
         */
        public DarkRoom getItem(int position) {
            return rooms.get(position - 1);
        }

        public void setListener(OnItemListener listener) {
            this.listener = listener;
        }

        public void setData(List<DarkRoom> rooms) {
            this.rooms.clear();
            this.rooms.addAll(rooms);
            notifyDataSetChanged();
        }

        /**
         * size is read before adding and already counts the banner, so it is the adapter position
         * of the first new row. With 10 rooms the count is 11, and 5 new rooms are reported at
         * positions 11 to 15.
         */
        public void addData(List<DarkRoom> rooms) {
            int size = getItemCount();
            this.rooms.addAll(rooms);
            notifyItemRangeInserted(size, rooms.size());
        }

        static class DarkRoomHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_avatar) ImageView mIvAvatar;
            @BindView(R.id.tv_content) TextView mTvContent;
            @BindView(R.id.layout_reason) ConstraintLayout mLayoutReason;
            @BindView(R.id.tv_username) TextView mTvUsername;
            @BindView(R.id.tv_reason) TextView mTvReason;
            @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
            @BindView(R.id.iv_more) ImageView mIvMore;
            @BindView(R.id.tv_remark) TextView mTvRemark;

            DarkRoomHolder(View itemView, final OnItemListener listener) {
                super(itemView);
                ButterKnife.bind(this, itemView);

                // With a null listener no click handlers are set at all, so the row and the more
                // icon do nothing when tapped.
                if (listener != null) {
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View view) {
                            // getAdapterPosition is read at click time, not at bind time, so it
                            // reflects rows removed since this row was bound.
                            listener.onItemClick(view, getAdapterPosition());
                        }
                    });
                    // The more icon routes to onMoreClick, which opens the context menu.
                    mIvMore.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View view) {
                            listener.onMoreClick(view, getAdapterPosition());
                        }
                    });
                }
            }
        }

        static class BannerHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.layout_gongyue) View mLayoutGongyue;
            @BindView(R.id.iv_banner) ImageView mIvBanner;

            BannerHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // Tapping layout_gongyue opens a fixed web page in WebViewActivity.
                mLayoutGongyue.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        WebViewActivity.start(view.getContext(), "http://help.app.example/licenses/rule.html");
                    }
                });
            }
        }
    }

    /**
     * Both callbacks get the tapped view and its adapter position, where 0 is the banner.
     */
    interface OnItemListener {
        void onItemClick(View view, int pos);
        void onMoreClick(View view, int pos);
    }
}
