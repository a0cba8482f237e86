/*
 * Shows a topic list under an auto-turning image banner. Logged-in users page through the topics
 * they follow. The list switches to a single unpaged batch of popular topics when a followed page
 * comes back empty with no followed topics shown, when the user is logged out, or when a
 * topic-change event arrives. The fragment owns the paging state (page, showingPopular) and drives
 * TopicListAdapter, which wraps the tags with a header row and a bottom row. A LoadMoreWrapper
 * asks for the next page, RxBus events reset or switch the list, and row clicks come back through
 * TopicItemListener.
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

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.github.nukc.LoadMoreWrapper.LoadMoreWrapper;
import com.vellatra.sq.R;
import com.vellatra.sq.activities.TopicDetailActivity;
import com.vellatra.sq.activities.TopicSquareActivity;
import com.vellatra.sq.activities.preview.WebViewActivity;
import com.vellatra.sq.data.models.Tag;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.data.repository.RxTransformers;
import com.vellatra.sq.events.FollowedTagsChangedEvent;
import com.vellatra.sq.events.TopicChangedEvent;
import com.vellatra.sq.fragments.DisposableFragment;
import com.vellatra.sq.others.UserSession;
import com.vellatra.sq.util.LogUtils;
import com.vellatra.sq.util.RxBus;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment also serves as the banner's click listener (registered in setupBanner), so
 * onItemClick receives banner page positions.
 */
public class TopicListFragment extends DisposableFragment implements OnItemClickListener {
    /**
     * Tag passed to LogUtils when a followed-topics page fails to load.
     */
    private static final String logTag = LogUtils.tagOf(TopicListFragment.class);

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView; after unbind the
     * bound view fields below are null until the next onCreateView.
     */
    Unbinder unbinder;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.convenient_banner)
    ConvenientBanner mConvenientBanner; //轮播图

    /**
     * Rebuilt on every onCreateView. The RxBus and repository callbacks read this field when they
     * fire, so they use whichever adapter belongs to the current view.
     */
    private TopicListAdapter adapter;
    /**
     * Rebuilt with the adapter in onCreateView; the load callbacks turn its load-more on or off
     * and set its failed state.
     */
    private LoadMoreWrapper loadMoreWrapper;

    /**
     * Page number sent to getFollowedTags. onLoadMore increments it before each request, so the
     * first request asks for page 1, and a failed followed request steps it back.
     */
    private int page = 0;
    /**
     * Decides which loader the next load-more and the bottom row use. It is still false when the
     * load-more wrapper is set up in onCreateView, so load-more starts enabled and loads page 1.
     */
    private boolean showingPopular = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        final View view = inflater.inflate(R.layout.fragment_topic_list, parent, false);
        // Must run before mRecyclerView and mConvenientBanner are used, because it fills both
        // fields from the inflated layout.
        unbinder = ButterKnife.bind(this, view);

        LinearLayoutManager manager = new LinearLayoutManager(view.getContext());
        mRecyclerView.setLayoutManager(manager);
        // A new view starts with an empty followed list, so paging starts over too.
        page = 0;
        // Reset here as well because a fragment instance can outlive its view, and a previous view
        // may have left this true.
        showingPopular = false;
        adapter = new TopicListAdapter();
        // Set before any holder exists. Each holder keeps the listener it is given at creation, so
        // a later setListener would not reach holders already made.
        adapter.setListener(itemListener);

        // The RecyclerView is given this wrapper around the adapter. The no-more footer is off, so
        // reaching the end shows nothing extra.
        loadMoreWrapper = LoadMoreWrapper.with(adapter)
                          .setLoadMoreEnabled(!showingPopular)
                          .setShowNoMoreEnabled(false)
                          .setListener(new com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.OnLoadMoreListener() {
                              @Override
                              public void onLoadMore(com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.Enabled loadMoreView) {
                                  // Incremented before choosing a loader, so a logged-out or
                                  // popular load also advances page, even though getHotTags takes
                                  // no page.
                                  page++;
                                  // Logged-out users only ever get the popular list; logged-in
                                  // users continue whichever list is showing.
                                  if (UserSession.getInstance().isLoggedIn()) {
                                      if (showingPopular) {
                                          loadPopularTopics();
                                      } else {
                                          loadFollowedTopics();
                                      }
                                  } else {
                                      loadPopularTopics();
                                  }
                              }
                          });
        loadMoreWrapper.into(mRecyclerView);

        // Both subscriptions are registered through addDisposable, so DisposableFragment
        // disposes them with the view.
        subscribeFollowedTagsChanged();
        subscribeTopicChanged();

        // Called after ButterKnife.bind, since setupBanner uses mConvenientBanner.
        setupBanner();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls mRecyclerView and mConvenientBanner. A second call on the same Unbinder throws
        // IllegalStateException, so each view gets its own Unbinder from onCreateView.
        unbinder.unbind();
    }

    //--------------------------轮播图部分-----------------//

    private void setupBanner() {
        // Banner pages are local drawable ids. Their order fixes the positions that onItemClick
        // maps to web pages: banner1 is 0 and banner2 is 1.
        List<Integer> localImages = new ArrayList<>();
        localImages.add(R.drawable.banner1);
        localImages.add(R.drawable.banner2);
        // The creator makes one BannerViewHolder per page from item_banner. The fragment itself
        // handles clicks, pages loop, and the two drawable ids passed at the end become the page
        // indicator.
        mConvenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                return new BannerViewHolder(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_banner;
            }
        }, localImages)
                         .setOnItemClickListener(this)
                         .setCanLoop(true)
                         .startTurning(3000)
                         .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable
                                 .ic_page_indicator_focused});
    }

    @Override
    public void onItemClick(int position) {
        String url = "";
        switch (position) {
            case 0:
                url = "http://admin.example/temp/activity.html";
                break;
            case 1:
                url = "http://admin.example/temp/activity_2nd.html";
                break;
        }
        WebViewActivity.start(getActivity(), url);
    }

    /**
     * Shows one banner page; the data it receives is a drawable resource id taken from
     * localImages.
     */
    class BannerViewHolder extends Holder<Integer> {

        private ImageView imageView;

        public BannerViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            // Looks up the ImageView once, so updateUI only has to set the image.
            imageView = itemView.findViewById(R.id.iv_banner);
        }

        @Override
        public void updateUI(Integer data) {
            // data is a drawable id, so it goes straight to setImageResource.
            imageView.setImageResource(data);
        }
    }

    /**
     * The subscription is tied to the view through addDisposable. An error from the event stream
     * goes to the consumer from RxTransformers instead of reaching the handler below.
     */
    private void subscribeFollowedTagsChanged() {
        addDisposable(RxBus.toObservable(FollowedTagsChangedEvent.class)
                           .subscribe(new Consumer<FollowedTagsChangedEvent>() {
                               @Override
                               public void accept(FollowedTagsChangedEvent event) throws Exception {
                                   onFollowedTagsChanged(event);
                               }

                               protected void onFollowedTagsChanged(FollowedTagsChangedEvent event) throws
                                       Exception {
                                   // A change to the followed tags restarts the followed list:
                                   // emptied, and load-more asks for page 1 again.
                                   page = 0;
                                   showingPopular = false;
                                   // The mode goes back to false before setTags, so the
                                   // notifyDataSetChanged inside setTags redraws the header as the
                                   // follow row (type 89) and the bottom row with the label used
                                   // when bottomChangeMode is false.
                                   adapter.setBottomChangeMode(false);
                                   // The adapter now holds a fresh empty list, which leaves only
                                   // the header and bottom rows (getItemCount 2).
                                   adapter.setTags(new ArrayList<Tag>());
                                   // Re-enables load-more, which loadPopularTopics or an empty
                                   // page may have turned off. For a logged-in user, the next
                                   // load-more raises page from 0 to 1 and, with showingPopular
                                   // false, loads followed topics.
                                   loadMoreWrapper.setLoadMoreEnabled(true);
                               }
                           }, RxTransformers.toastErrorConsumer()));
    }

    private void subscribeTopicChanged() {
        addDisposable(RxBus.toObservable(TopicChangedEvent.class)
                           .subscribe(new Consumer<TopicChangedEvent>() {
                               @Override
                               public void accept(TopicChangedEvent event) throws Exception {
                                   onTopicChanged(event);
                               }

                               protected void onTopicChanged(TopicChangedEvent event) throws
                                       Exception {
                                   // Whatever list is showing, a topic change switches to popular
                                   // topics. page is set to 1 here, and a later followed-tags
                                   // change sets it back to 0.
                                   page = 1;
                                   loadPopularTopics();
                               }
                           }, RxTransformers.toastErrorConsumer()));
    }

    /**
     * Requests page `page` of the user's followed tags and appends it. The caller must already
     * have advanced page. It is only called from onLoadMore after isLoggedIn() returned true,
     * which is when the profile id is read.
     */
    private void loadFollowedTopics() {
        showingPopular = false;

        addDisposable(ContentRepository.getFollowedTags(UserSession.getInstance().getProfile().getId
                (), page)
                                       .subscribe(new Consumer<List<Tag>>() {
                                           @Override
                                           public void accept(List<Tag> tags)
                                                   throws
                                                   Exception {
                                               onPageLoaded(tags);
                                           }

                                           protected void onPageLoaded(List<Tag> tags)
                                                   throws
                                                   Exception {
                                               // An empty page ends the followed list. If no
                                               // followed topics were ever shown (getItemCount 2
                                               // means only the header and bottom rows), the list
                                               // falls back to popular topics.
                                               if (tags.size() == 0) {
                                                   loadMoreWrapper.setLoadMoreEnabled(false);
                                                   if (adapter.getItemCount() <= 2) {
                                                       loadPopularTopics();
                                                   }
                                               }
                                               // Appended even when empty; an empty list inserts no
                                               // rows.
                                               adapter.appendTags(tags);
                                           }
                                       }, new Consumer<Throwable>() {
                                           @Override
                                           public void accept(Throwable throwable)
                                                   throws
                                                   Exception {
                                               onPageError(throwable);
                                           }

                                           protected void onPageError(Throwable throwable)
                                                   throws
                                                   Exception {
                                               // Steps page back so the retry asks for the same
                                               // page. For example, a failed page 3 leaves page at
                                               // 2, and the next load-more raises it to 3 again.
                                               page--;
                                               LogUtils.logThrowable(logTag, throwable);
                                               // Puts the wrapper into its load-failed state.
                                               loadMoreWrapper.setLoadFailed(true);
                                           }
                                       }));
    }

    /**
     * Replaces the list with one unpaged batch from getHotTags. It switches the adapter to change
     * mode, so the header becomes the recommend row (type 88) and a click on the bottom row
     * fetches this batch again.
     */
    private void loadPopularTopics() {
        showingPopular = true;
        // The mode only takes effect when rows are next bound, and setTags below triggers that
        // with notifyDataSetChanged. showingPopular is set at once, so onBottomClick and
        // onLoadMore treat the list as popular even before the response arrives.
        adapter.setBottomChangeMode(true);
        addDisposable(ContentRepository.getHotTags()
                                       .subscribe(new Consumer<List<Tag>>() {
                                           @Override
                                           public void accept(List<Tag> tags)
                                                   throws
                                                   Exception {
                                               onPopularLoaded(tags);
                                           }

                                           protected void onPopularLoaded(List<Tag> tags)
                                                   throws
                                                   Exception {
                                               // Popular topics replace the whole list. getHotTags
                                               // takes no page, so there is no more to load.
                                               loadMoreWrapper.setLoadMoreEnabled(false);
                                               // setTags keeps this list object itself and redraws
                                               // every row, including the header, whose view type
                                               // depends on the mode set above.
                                               adapter.setTags(tags);
                                           }
                                       }, new Consumer<Throwable>() {
                                           @Override
                                           public void accept(Throwable throwable)
                                                   throws
                                                   Exception {
                                               onPopularError(throwable);
                                           }

                                           protected void onPopularError(Throwable throwable)
                                                   throws
                                                   Exception {
                                               // Only the wrapper's failed state is set here; the
                                               // rows already shown stay as they are.
                                               loadMoreWrapper.setLoadFailed(true);
                                           }
                                       }));
    }

    /**
     * A field initializer, so the listener already exists when onCreateView hands it to the
     * adapter.
     */
    private TopicItemListener itemListener = new TopicItemListener() {
        // position is the adapter position reported by TopicHolder. Row 1 is the first tag, at
        // tags index 0.
        @Override
        public void onTopicClick(View view, int position) {
            // -1 for the header row
            TopicDetailActivity.start(view.getContext(), adapter.tags.get(position - 1));
        }

        @Override
        public void onSquareClick(View view) {
            TopicSquareActivity.start(view.getContext());
        }

        @Override
        public void onBottomClick(View view) {
            if (showingPopular) {
                loadPopularTopics();
            } else {
                onSquareClick(view);
            }
        }
    };

    /**
     * Lays out tags as rows 1..n between a header row at position 0 and a bottom row at position
     * n+1. Every tag lookup by position subtracts one for the header.
     */
    static public class TopicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Chooses the header holder (88 recommend, 89 follow) and the bottom label. Changing it
         * does not notify, so callers follow it with a refresh such as setTags.
         */
        private boolean bottomChangeMode = false;
        /**
         * Replaced by setTags and extended by appendTags; the fragment's click listener reads it
         * directly by index.
         */
        private List<Tag> tags = new ArrayList<>();
        /**
         * Handed to each holder at creation, and holders keep that reference.
         */
        private TopicItemListener listener;

        public TopicListAdapter() {
        }

        public TopicListAdapter(final TopicItemListener listener) {
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 88, 89 and 90 are the types returned by getItemViewType. Any other type, which is
            // the default that super returns for tag rows, gets a TopicHolder.
            if (viewType == 88) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                        .item_topic_top_recommend, parent, false);
                return new TopicRecommendHolder(itemView, listener);
            } else if (viewType == 89) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                        .item_topic_top_follow, parent, false);
                return new TopicFollowHolder(itemView, listener);
            } else if (viewType == 90) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_bottom, parent, false);
                return new TopicBottomHolder(itemView, listener);
            }
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic, parent, false);
            return new TopicHolder(itemView, listener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only tag rows and the bottom row take data here; the bottom row shows one of two
            // labels chosen by bottomChangeMode. The header holders keep what their layouts show.
            if (holder instanceof TopicHolder) {
                // Position 1 maps to tags index 0 because of the header row.
                Tag tag = tags.get(position - 1);
                Glide.with(holder.itemView)
                      .load(tag.getCover())
                      .into(((TopicHolder) holder).mIvCover);
                ((TopicHolder) holder).mTvName.setText(tag.getName());
            } else if (holder instanceof TopicBottomHolder) {
                ((TopicBottomHolder) holder).mTvBottom.setText(bottomChangeMode ? "换一换" :
                                                                       "+ 关注更多话题");
            }
        }

        @Override
        public int getItemCount() {
            // One header row plus one bottom row, so an empty list still has 2 rows, which the
            // fragment tests with getItemCount() <= 2.
            return tags.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is tested first. With no tags, position 1 is the last row and becomes the
            // bottom row (90). With 3 tags the count is 5: rows 1 to 3 are tags and row 4 is the
            // bottom row.
            if (position == 0) {
                return bottomChangeMode ? 88 : 89;
            } else if (position == getItemCount() - 1) {
                return 90;
            }
            // super returns 0, which onCreateViewHolder treats as a tag row.
            return super.getItemViewType(position);
        }

        public void setBottomChangeMode(final boolean bottomChangeMode) {
            this.bottomChangeMode = bottomChangeMode;
        }

        public void appendTags(List<Tag> newTags) {
            tags.addAll(newTags);
            // New rows start after the old tags plus the header. With 3 old and 5 new tags, size
            // is 8, so the start is 8 - 5 + 1 = 4 and rows 4 to 8 are inserted before the bottom
            // row.
            notifyItemRangeInserted(tags.size() - newTags.size() + 1, newTags.size());
        }

        public void setTags(List<Tag> tags) {
            // Keeps the given list object rather than copying it, so later appendTags calls add to
            // that same list.
            this.tags = tags;
            notifyDataSetChanged();
        }

        public List<Tag> getTags() {
            // Returns the adapter's own list, not a copy.
            return tags;
        }

        public void setListener(final TopicItemListener listener) {
            // Holders capture the listener when they are created, so this must be set before the
            // first holder is made.
            this.listener = listener;
        }

        /**
         * Header row in follow mode: a click anywhere on the row opens the topic square through
         * onSquareClick.
         */
        static class TopicFollowHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.iv_cover)
            ImageView mIvCover;
            @BindView(R.id.tv_name)
            TextView mTvName; //话题名

            TopicFollowHolder(final View itemView, final TopicItemListener listener) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSquareClick(v);
                        }
                    }
                });
            }
        }

        /**
         * Header row in change mode; only the tv_topic_square text reacts to clicks, also through
         * onSquareClick.
         */
        static class TopicRecommendHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.iv_banner)
            ImageView mIvBanner;
            @BindView(R.id.tv_title)
            TextView mTvTitle;
            @BindView(R.id.tv_topic_square)
            TextView mTvTopicSquare;

            TopicRecommendHolder(final View itemView, final TopicItemListener listener) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                mTvTopicSquare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSquareClick(v);
                        }
                    }
                });
            }
        }


        /**
         * One tag row. Its click reports getAdapterPosition(), which still counts the header row.
         */
        static class TopicHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_cover)
            ImageView mIvCover;
            @BindView(R.id.tv_name)
            TextView mTvName;

            TopicHolder(View itemView, final TopicItemListener listener) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onTopicClick(v, getAdapterPosition());
                        }
                    }
                });
            }
        }

        /**
         * The last row. Its click goes to onBottomClick, which decides by showingPopular what to
         * do.
         */
        static class TopicBottomHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_bottom)
            TextView mTvBottom;

            TopicBottomHolder(final View itemView, final TopicItemListener listener) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onBottomClick(v);
                        }
                    }
                });
            }
        }
    }

    /**
     * Callbacks from the adapter's holders to the fragment. onTopicClick's position includes the
     * header row.
     */
    public interface TopicItemListener {
        void onTopicClick(View view, int position);

        void onSquareClick(View view);

        void onBottomClick(View view);
    }

}
