/*
 * Lets the user pick a tag and return it to the calling screen, using a list of tag categories, a
 * list of tags and a search box. Categories load once into mCategoryAdapter. Tapping a category
 * loads that category's tags page by page into the adapter wrapped by mLoadMoreWrapper, and typing
 * switches the tag list to keyword search results. The click listener, the load-more listener and
 * both loaders share mSearching, mPage, mCategoryId and mSelectedCategory, which decide which
 * request a scroll to the end makes. Tapping a tag finishes with RESULT_OK and the tag in extra
 * "extra_tag".
 */
package com.vellatra.sq.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.github.nukc.LoadMoreWrapper.LoadMoreWrapper;
import com.github.nukc.stateview.StateView;
import com.vellatra.sq.R;
import com.vellatra.sq.data.models.Tag;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.util.StatusBarUtils;
import com.vellatra.sq.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class TagsActivity extends BaseActivity {

    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.layout_toolbar)
    LinearLayout mLayoutToolbar;
    @BindView(R.id.rv_categories)
    RecyclerView mRvCategories;
    @BindView(R.id.rv_tags)
    RecyclerView mRvTags;
    @BindView(R.id.state_view_categories)
    StateView mStateViewCategories;

    /**
     * Adapter of the category list; its getTags() list is indexed by the click position to find
     * the category id.
     */
    private TagAdapter mCategoryAdapter;
    /**
     * Wraps the tag list's adapter, adds the load-more footer and calls onLoadMore at the end of
     * the list; load-more is switched off when a page comes back empty.
     */
    private LoadMoreWrapper mLoadMoreWrapper;

    /**
     * A new search and category clicks set this to 1 before they request. If load-more fires before
     * either, it goes from 0 to 1 and page 1 of category 1 is requested.
     */
    private int mPage = 0;
    /**
     * Category whose tags loadTags requests; replaced by the tapped category's id.
     */
    private int mCategoryId = 1;
    /**
     * Adapter position of the highlighted category row. It starts at 0 to match the row
     * onBindViewHolder paints white first, and is -1 while searching so that any category tap
     * reloads.
     */
    private int mSelectedCategory = 0;

    /**
     * Chooses which loader onLoadMore calls: search while true, loadTags otherwise.
     */
    private boolean mSearching = false;

    /**
     * Opens the picker for a result under request code 90; the chosen tag comes back in extra
     * "extra_tag".
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TagsActivity.class);
        activity.startActivityForResult(intent, 90);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags);
        ButterKnife.bind(this);

        StatusBarUtils.setTranslucentStatus(this, 0f);
        StatusBarUtils.applyStatusBarPadding(this, mLayoutToolbar);
        StatusBarUtils.setDarkStatusIcon(this);

        mRvCategories.setLayoutManager(new LinearLayoutManager(this));
        // Both adapters share mItemListener, and the boolean picks the row type, so category rows
        // call onCategoryClick and tag rows call onTagClick. The listener field is assigned when
        // the activity is constructed, before onCreate runs, so it is not null here.
        mCategoryAdapter = new TagAdapter(true, mItemListener);
        mRvCategories.setAdapter(mCategoryAdapter);

        mRvTags.setLayoutManager(new LinearLayoutManager(this));
        TagAdapter adapter = new TagAdapter(false, mItemListener);
        // Code below gets this adapter back by casting mLoadMoreWrapper.getOriginalAdapter() to TagAdapter, so the
        // wrapper must keep wrapping a TagAdapter.
        mLoadMoreWrapper = LoadMoreWrapper.with(adapter)
                .setShowNoMoreEnabled(true)
                .setListener(new com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.Enabled state) {
                        // The page is raised before the request. loadTags lowers it again on
                        // failure, and a new search sets it back to 1.
                        mPage++;
                        // The mode set by the last search or category tap picks the request;
                        // loadTags(false) appends the new page to the list.
                        if (mSearching) {
                            search(true);
                        } else {
                            loadTags(false);
                        }
                    }
                });
        mLoadMoreWrapper.into(mRvTags);

        mStateViewCategories.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadCategories();
            }
        });

        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each edit starts a new search from page 1; blank text returns early and leaves the
            // current list as it is.
            @Override
            public void afterTextChanged(Editable s) {
                search(false);
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(false);
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Only categories are requested here; the tag list is filled by load-more, a category tap
        // or a search.
        loadCategories();
    }

    /**
     * Runs a tag search for the trimmed text: a new one from page 1 with load-more on again, or
     * with more true the page load-more has raised. It switches to search mode and clears the
     * category highlight index. Whitespace-only input does nothing and leaves mode and list unchanged.
     */
    private void search(final boolean more) {
        final String keyword = mEtSearch.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // A new search starts at page 1 and turns load-more back on, since an earlier empty page
        // may have turned it off.
        if (!more) {
            mPage = 1;
            mLoadMoreWrapper.setLoadMoreEnabled(true);
        }
        mSearching = true;
        // No row has position -1, so the next category tap is not ignored, even on the row
        // highlighted before the search.
        mSelectedCategory = -1;
        addDisposable(ContentRepository.searchTags(keyword, mPage)
                .subscribe(new Consumer<List<Tag>>() {
                    @Override
                    public void accept(List<Tag> tags) throws Exception {
                        // A reply for an older text is dropped, so the list matches the box.
                        if (!keyword.equals(mEtSearch.getText().toString().trim())) {
                            return;
                        }
                        // An empty page turns load-more off; the empty list is still set or added
                        // below, so an empty first page clears the list.
                        if (tags.size() == 0) {
                            mLoadMoreWrapper.setLoadMoreEnabled(false);
                        }
                        // The current mPage, not the more flag, decides this: page 1 replaces the
                        // list and later pages are appended.
                        if (mPage == 1) {
                            ((TagAdapter) mLoadMoreWrapper.getOriginalAdapter()).setTags(tags);
                        } else {
                            ((TagAdapter) mLoadMoreWrapper.getOriginalAdapter()).addTags(tags);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed search only switches the wrapper's footer to its failed state.
                        mLoadMoreWrapper.setLoadFailed(true);
                    }
                }));
    }

    /**
     * Requests all tag categories and appends them to mCategoryAdapter, while the state view shows
     * loading, then the content or a retry button.
     */
    private void loadCategories() {
        mStateViewCategories.showLoading();
        addDisposable(ContentRepository.getTagCategories()
                .subscribe(new Consumer<List<Tag>>() {
                    @Override
                    public void accept(List<Tag> tags) throws Exception {
                        mStateViewCategories.showContent();
                        // addTags appends, so each successful call adds the categories after any
                        // rows already present.
                        mCategoryAdapter.addTags(tags);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showError(throwable);
                        mStateViewCategories.showRetry();
                    }
                }));
    }

    /**
     * Requests page mPage of category mCategoryId's tags. A category tap passes reset true, which
     * replaces the list; load-more passes false, which appends.
     */
    private void loadTags(final boolean reset) {
        addDisposable(ContentRepository.getSubCategories(mCategoryId, mPage)
                .subscribe(new Consumer<List<Tag>>() {
                    @Override
                    public void accept(List<Tag> tags) throws Exception {
                        // An empty page marks the end and disables load-more until a category tap
                        // or a new search enables it again.
                        if (tags.size() == 0) {
                            mLoadMoreWrapper.setLoadMoreEnabled(false);
                        }
                        if (reset) {
                            ((TagAdapter) mLoadMoreWrapper.getOriginalAdapter()).setTags(tags);
                        } else {
                            ((TagAdapter) mLoadMoreWrapper.getOriginalAdapter()).addTags(tags);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mLoadMoreWrapper.setLoadFailed(true);
                        // Undoes the raise from onLoadMore so that a retry asks for the same page;
                        // e.g. if page 3 fails, mPage drops back to 2 and the next load-more
                        // requests 3 again.
                        mPage--;
                    }
                }));
    }

    /**
     * Used for both lists: mIsCategory picks the row layout and holder for every row, and mTags
     * holds the rows in display order.
     */
    static class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Tag> mTags = new ArrayList<>();
        /**
         * Cleared after the first category row is bound; that row gets a white background as the
         * initial highlight.
         */
        private boolean mFirstBind = true;
        private boolean mIsCategory;
        private ItemListener mItemListener;

        static class TagHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.iv_cover)
            ImageView mIvCover;
            @BindView(R.id.tv_name)
            TextView mTvName;
            @BindView(R.id.tv_text)
            TextView mTvText;

            /**
             * Without a listener the row is not clickable; with one, a click reports the holder's
             * current adapter position.
             */
            TagHolder(View itemView, final ItemListener listener) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                if (listener != null) {
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onTagClick(view, getAdapterPosition());
                        }
                    });
                }
            }
        }

        static class CategoryHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.tv_tag_category)
            TextView mTvTagCategory;

            CategoryHolder(View itemView, final ItemListener listener) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                if (listener != null) {
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onCategoryClick(view, getAdapterPosition());
                        }
                    });
                }
            }
        }

        public TagAdapter(boolean isCategory, ItemListener itemListener) {
            mIsCategory = isCategory;
            mItemListener = itemListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (mIsCategory) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag_category, parent, false);
                return new CategoryHolder(view, mItemListener);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag, parent, false);
                return new TagHolder(view, mItemListener);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Tag currentTag = mTags.get(position);
            if (holder instanceof CategoryHolder) {
                CategoryHolder categoryHolder = (CategoryHolder) holder;
                categoryHolder.mTvTagCategory.setText(currentTag.getName());
                // Only the first category bind is painted, which is row 0 when the list first
                // shows, matching the start value of mSelectedCategory; later highlights are set
                // in onCategoryClick.
                if (mFirstBind) {
                    categoryHolder.itemView.setBackgroundColor(Color.WHITE);
                    mFirstBind = false;
                }
            } else if (holder instanceof TagHolder) {
                // Glide ties the cover request to the row's view and puts the image into the row's
                // cover ImageView.
                Glide.with(holder.itemView)
                        .load(currentTag.getCover())
                        .into(((TagHolder) holder).mIvCover);
                ((TagHolder) holder).mTvName.setText(currentTag.getName());
                ((TagHolder) holder).mTvText.setText(currentTag.getDescription());
            }
        }

        @Override
        public int getItemCount() {
            return mTags.size();
        }

        public List<Tag> getTags() {
            return mTags;
        }

        /**
         * Appends after the last row and notifies only that range; e.g. 20 rows plus 10 new ones
         * inserts positions 20 to 29.
         */
        public void addTags(List<Tag> tags) {
            int start = getItemCount();
            mTags.addAll(start, tags);
            notifyItemRangeInserted(start, tags.size());
        }

        /**
         * Keeps the caller's list as the adapter's own, so later addTags calls add to that same
         * list, and redraws every row.
         */
        public void setTags(List<Tag> tags) {
            mTags = tags;
            notifyDataSetChanged();
        }
    }

    interface ItemListener {
        void onCategoryClick(View view, int position);
        void onTagClick(View view, int position);
    }

    private ItemListener mItemListener = new ItemListener() {
        @Override
        public void onCategoryClick(View view, int position) {
            // A tap on the highlighted row does nothing, so that category is not reloaded.
            if (position == mSelectedCategory) {
                return;
            }
            mSearching = false;
            // Leaves search mode and turns load-more back on, then loads page 1 of the tapped
            // category, replacing the tag list.
            mLoadMoreWrapper.setLoadMoreEnabled(true);
            final Tag tag = mCategoryAdapter.getTags().get(position);
            mCategoryId = tag.getId();
            mPage = 1;
            loadTags(true);

            // Rows that are off screen have no holder and come back null; they are skipped and get
            // no colour change here.
            TagAdapter.CategoryHolder clickedHolder = (TagAdapter.CategoryHolder) mRvCategories.findViewHolderForAdapterPosition(position);
            if (clickedHolder != null) {
                clickedHolder.itemView.setBackgroundColor(Color.WHITE);
            }
            // Example: row 0 is highlighted and row 2 is tapped. Row 2 turns white, row 0 returns
            // to the background colour, and mSelectedCategory becomes 2.
            TagAdapter.CategoryHolder previousHolder = (TagAdapter.CategoryHolder) mRvCategories.findViewHolderForAdapterPosition(mSelectedCategory);
            if (previousHolder != null) {
                previousHolder.itemView.setBackgroundResource(R.color.background);
            }
            mSelectedCategory = position;
        }

        @Override
        public void onTagClick(View view, int position) {
            Tag tag = ((TagAdapter) mLoadMoreWrapper.getOriginalAdapter()).getTags().get(position);
            // Reads the tapped tag from the wrapped TagAdapter's list, hands it back to the caller
            // as "extra_tag" with RESULT_OK, then closes the screen.
            Intent intent = new Intent();
            intent.putExtra("extra_tag", tag);
            setResult(RESULT_OK, intent);
            finish();
        }
    };
}
