/*
 * Shows a paged, scrolling list of the tags a given user follows, loading each page from
 * ContentRepository and appending it to the adapter. newInstance puts the user id in the argument
 * bundle, and onCreateView reads it and wraps TopicListAdapter in a LoadMoreWrapper that asks for
 * the next page when the list is scrolled to its end. The first page is requested from
 * setUserVisibleHint once a view exists and nothing has been loaded. pageIndex is the shared
 * state: it is incremented before each request and rolled back on failure. Tapping a row opens
 * TopicDetailActivity for that tag.
 */
package com.vellatra.sq.fragments.topic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.github.nukc.LoadMoreWrapper.LoadMoreWrapper;
import com.vellatra.sq.R;
import com.vellatra.sq.activities.TopicDetailActivity;
import com.vellatra.sq.data.models.Tag;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.fragments.DisposableFragment;
import com.vellatra.sq.util.LogUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class UserTopicFragment extends DisposableFragment {
    private static final String TAG = LogUtils.tagOf(UserTopicFragment.class);
    private static final String ARG_USER_ID = "arg_user_id";
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Returned by ButterKnife.bind in onCreateView; onDestroyView uses it to release the bound
     * view.
     */
    Unbinder unbinder;

    private TopicListAdapter topicAdapter;
    private LoadMoreWrapper loadMoreHelper;

    /**
     * Number of the last requested page; 0 means nothing has been requested yet, so the first
     * request asks for page 1.
     */
    private int pageIndex = 0;
    private int userId;

    public static UserTopicFragment newInstance(int userId) {
        Bundle args = new Bundle();
        args.putInt(ARG_USER_ID, userId);
        UserTopicFragment fragment = new UserTopicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_topic, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Requires the fragment to be created through newInstance so the argument bundle is
        // present.
        userId = getArguments().getInt(ARG_USER_ID);

        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // Reset together with a new, empty adapter so a recreated view starts again from page 0
        // and setUserVisibleHint can trigger the first load again.
        pageIndex = 0;
        topicAdapter = new TopicListAdapter();
        loadMoreHelper = LoadMoreWrapper.with(topicAdapter)
                .setShowNoMoreEnabled(true)
                .setListener(new com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.Enabled loadMoreView) {
                        // Pages only while the fragment is visible; for example, with page 2
                        // loaded, reaching the end raises pageIndex to 3 and requests page 3.
                        if (getUserVisibleHint()) {
                            pageIndex++;
                            loadTopics();
                        }
                    }
                });
        loadMoreHelper.into(mRecyclerView);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The getView() check skips hints that arrive before onCreateView, and pageIndex == 0
        // keeps later visibility changes from reloading page 1.
        if (isVisibleToUser && pageIndex == 0 && getView() != null) {
            pageIndex++;
            loadTopics();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void loadTopics() {
        // addDisposable hands the subscription to DisposableFragment.
        addDisposable(ContentRepository
                .getFollowedTags(userId, pageIndex)
                .subscribe(new Consumer<List<Tag>>() {
                    @Override
                    public void accept(List<Tag> tags) throws Exception {
                        // An empty page marks the end of the list: load-more is switched off and,
                        // with setShowNoMoreEnabled(true), the wrapper can show its no-more state.
                        // appendItems then inserts nothing.
                        if (tags.size() == 0) loadMoreHelper.setLoadMoreEnabled(false);
                        topicAdapter.appendItems(tags);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Undoes the increment so a retry asks for the same page; if page 3 fails,
                        // pageIndex returns to 2 and the next onLoadMore requests 3 again.
                        // setLoadFailed puts the wrapper in its failed state.
                        pageIndex--;
                        LogUtils.logThrowable(TAG, throwable);
                        loadMoreHelper.setLoadFailed(true);
                    }
                }));
    }

    static class TopicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Grows only through appendItems, in the order pages arrive.
         */
        private List<Tag> items = new ArrayList<>();

        public TopicListAdapter() {}

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic, parent, false);
            // The holder gets the adapter's own list so its click handler reads the tag from the
            // current contents at click time.
            return new TopicHolder(view, items);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if(viewHolder instanceof TopicHolder) {
                Tag item = items.get(position);
                Glide.with(viewHolder.itemView).load(item.getCover())
                        .into(((TopicHolder) viewHolder).mIvCover);
                ((TopicHolder) viewHolder).mTvName.setText(item.getName());
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        public void appendItems(List<Tag> moreItems) {
            // With 10 items held and 10 arriving, start is 10 and notifyItemRangeInserted(10, 10)
            // inserts positions 10 to 19 without rebinding the existing rows.
            int start = items.size();
            items.addAll(moreItems);
            notifyItemRangeInserted(start, moreItems.size());
        }

        static class TopicHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_cover)
            ImageView mIvCover;
            @BindView(R.id.tv_name)
            TextView mTvName;

            TopicHolder(View itemView, final List<Tag> items) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is read at click time, so the opened tag matches the
                        // row's current position.
                        TopicDetailActivity.start(v.getContext(), items.get(getAdapterPosition()));
                    }
                });
            }
        }
    }
}
