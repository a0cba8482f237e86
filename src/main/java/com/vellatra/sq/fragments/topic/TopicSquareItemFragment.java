/*
 * Shows one category's topics from the topic square as a paged list. Page 1 loads when the
 * fragment first becomes visible to the user, and further pages load when the LoadMoreWrapper
 * reaches the end while the fragment is visible. page is the shared paging state: each load is
 * preceded by an increment, a failure steps it back, and an empty page turns load-more off.
 * Tapping a row opens that topic's detail screen.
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

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题广场中的具体小列表
 */
public class TopicSquareItemFragment extends DisposableFragment {

    /**
     * Bundle key under which newInstance stores the category id and onCreateView reads it back.
     */
    private static final String ARG_CATEGORY_ID = "arg_category_id";

    Unbinder unbinder;
    /**
     * Sent with every getSubCategories request; read from the arguments in onCreateView.
     */
    private int categoryId;
    /**
     * 0 means nothing has been loaded into the current view yet. setUserVisibleHint relies on this
     * to start the first load only once.
     */
    private int page = 0;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private LoadMoreWrapper loadMoreWrapper;
    private TopicSquareItemAdapter adapter;


    /**
     * Use this to create the fragment. onCreateView reads the category id from these arguments,
     * and getArguments() would be null without them.
     */
    public static TopicSquareItemFragment newInstance(int categoryId) {

        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY_ID, categoryId);

        TopicSquareItemFragment fragment = new TopicSquareItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        final View view = inflater.inflate(R.layout.fragment_topic_square_item, parent, false);

        unbinder = ButterKnife.bind(this, view);

        categoryId = getArguments().getInt(ARG_CATEGORY_ID);

        LinearLayoutManager manager = new LinearLayoutManager(view.getContext());
        mRecyclerView.setLayoutManager(manager);
        // A new view starts with an empty list, so paging starts over too.
        page = 0;
        // A fresh empty adapter for each view. Together with page = 0 above, this lets
        // setUserVisibleHint start loading again for the new view.
        adapter = new TopicSquareItemAdapter();

        // The no-more footer is enabled here, unlike in the topic list, so the end of the category
        // is shown once loadTopics turns load-more off.
        loadMoreWrapper = LoadMoreWrapper.with(adapter)
                          .setShowNoMoreEnabled(true)
                          .setListener(new com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.OnLoadMoreListener() {
                              @Override
                              public void onLoadMore(com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.Enabled loadMoreView) {
                                  // Only a fragment visible to the user loads more, so page is not
                                  // advanced while it is hidden.
                                  if(getUserVisibleHint()) {
                                      page++;
                                      loadTopics();
                                  }
                              }
                          });
        loadMoreWrapper.into(mRecyclerView);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // All three checks are needed: the fragment must be visible, no load may have started yet
        // (page 0), and the view and adapter must exist. A hint that arrives before onCreateView
        // starts no load here.
        if(isVisibleToUser && page == 0 && getView() != null) {
            page++;
            loadTopics();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void loadTopics() {
        // Requests page `page` of this category; the caller has already incremented it.
        addDisposable(ContentRepository.getSubCategories(categoryId, page)
                                       .subscribe(new Consumer<List<Tag>>() {
                                           @Override
                                           public void accept(List<Tag> tags) throws Exception {
                                               onTopicsLoaded(tags);
                                           }

                                           protected void onTopicsLoaded(List<Tag> tags) throws
                                                   Exception {
                                               // An empty page is the end of the category, and
                                               // load-more stays off for this view.
                                               if (tags.size() == 0) {
                                                   loadMoreWrapper.setLoadMoreEnabled(false);
                                               }
                                               adapter.appendTags(tags);
                                           }
                                       }, new Consumer<Throwable>() {
                                           @Override
                                           public void accept(Throwable throwable) throws
                                                   Exception {
                                               onTopicsError(throwable);
                                           }

                                           protected void onTopicsError(Throwable throwable)
                                                   throws
                                                   Exception {
                                               // Steps page back so the retry asks for the same
                                               // page: if page 2 fails, page returns to 1 and the
                                               // next load-more asks for 2 again. After a failed
                                               // first load, page returns to 0, so a later visible
                                               // hint can start the load again.
                                               page--;
                                               loadMoreWrapper.setLoadFailed(true);
                                           }
                                       }));
    }

    /**
     * Has a single row type. tags is never reassigned, so the list each ItemHolder receives stays
     * the one that appendTags adds to.
     */
    static class TopicSquareItemAdapter extends RecyclerView.Adapter {
        private List<Tag> tags = new ArrayList<>();

        public TopicSquareItemAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored, because every row is an item_topic_square_item.
            return createItemHolder(parent, viewType);
        }

        public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .item_topic_square_item, parent, false);
            return new ItemHolder(itemView, tags);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemHolder)holder, position);
        }

        public void bindItem(ItemHolder holder, int position) {
            // There is no header here, so the adapter position is the tags index.
            Tag tag = tags.get(position);
            Glide.with(holder.itemView).load(tag.getCover()).into(holder.mIvCover);
            holder.mTvName.setText(tag.getName());
            holder.mTvContent.setText(tag.getDescription());
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }

        public void appendTags(List<Tag> newTags) {
            // With 10 tags already shown and 5 new ones, start is 10 and rows 10 to 14 are
            // reported as inserted.
            int start = tags.size();
            tags.addAll(newTags);
            notifyItemRangeInserted(start, newTags.size());
        }

        static class ItemHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.iv_cover)
            ImageView mIvCover;
            @BindView(R.id.tv_name)
            TextView mTvName;
            @BindView(R.id.tv_content)
            TextView mTvContent;
            @BindView(R.id.tv_follow_tag)
            TextView mTvFollowTag;

            /**
             * The holder gets the adapter's whole list rather than a single tag, and looks up its
             * tag at click time by its current adapter position.
             */
            ItemHolder(View itemView, final List<Tag> tags) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TopicDetailActivity.start(view.getContext(), tags.get(getAdapterPosition
                                ()));
                    }
                });
            }
        }
    }

}
