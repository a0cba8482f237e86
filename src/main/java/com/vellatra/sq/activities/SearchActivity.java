/*
 * Search screen with three tabs that each choose a result list: position 1 shows posts, 2 shows
 * users and any other position shows topics. A tab change rebuilds the adapter and its load-more
 * wrapper in initAdapter. Text edits and the keyboard search key call search, which picks one of
 * three repository queries from the adapter's type. The fields page and refreshing are shared by
 * those paths and by every reply handler, which uses them to replace or append and drops replies
 * whose keyword no longer matches the box. User rows can also send follow requests.
 */
package com.vellatra.sq.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.vellatra.sq.R;
import com.vellatra.sq.activities.user.UserActivity;
import com.vellatra.sq.adapters.PostListAdapter;
import com.vellatra.sq.adapters.SearchUserAdapter;
import com.vellatra.sq.data.models.Post;
import com.vellatra.sq.data.models.ResponseWrapper;
import com.vellatra.sq.data.models.Tag;
import com.vellatra.sq.data.models.UserProfile;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.events.FollowStateEvent;
import com.vellatra.sq.fragments.topic.TopicListFragment;
import com.vellatra.sq.listeners.PostActionListener;
import com.vellatra.sq.others.UserSession;
import com.vellatra.sq.util.RxBus;
import com.vellatra.sq.util.StatusBarUtils;
import com.vellatra.sq.util.ToastUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.layout_toolbar)
    LinearLayout mLayoutToolbar;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Holds whichever of the three list adapters initAdapter built last, and stays null until its
     * first call. search checks its type before casting, but userListener casts it to
     * SearchUserAdapter without a check, so it must match the selected tab.
     */
    private RecyclerView.Adapter adapter;

    /**
     * Tab position that drives initAdapter: 1 builds the post adapter, 2 the user adapter, and
     * anything else the topic adapter.
     */
    private int selectedTab = 0;
    /**
     * Page number sent with each query. A text edit or the search key sets it to 1, a tab change
     * sets it to 0, and each load-more step adds one. Typing a word and then loading more twice
     * sends pages 1, 2 and 3.
     */
    private int page = 0;
    /**
     * When true, a reply replaces the list instead of appending to it. Load-more clears it so that
     * later pages add to what is already shown.
     */
    private boolean refreshing = false;

    /**
     * Wraps the current adapter to add the paging footer and the load-more callback. It is rebuilt
     * together with the adapter in initAdapter, so it is null until that first runs.
     */
    private com.github.nukc.LoadMoreWrapper.LoadMoreWrapper loadMoreWrapper;

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        StatusBarUtils.setTranslucentStatus(this, 0.0F);
        StatusBarUtils.applyStatusBarPadding(this, mLayoutToolbar);
        StatusBarUtils.setDarkStatusIcon(this);

        // Adds one tab per entry of the string array, in array order. Positions 1 and 2 must line
        // up with the cases in initAdapter.
        for (String title : getResources().getStringArray(R.array.tab_search)) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setText(title);
            mTabLayout.addTab(tab);
        }

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab change throws away the old list by building a fresh adapter. No query is
                // sent here, so the new tab stays empty until a later search call.
                selectedTab = tab.getPosition();
                page = 0;
                refreshing = true;
                initAdapter();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // selectedTab is still 0 at this point, so this targets the first tab.
        TabLayout.Tab tabAt = mTabLayout.getTabAt(selectedTab);
        if (tabAt != null) {
            tabAt.select();
        }

        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Covers the case where no tab selection has built an adapter yet. Without it,
                // loadMoreWrapper would be null two lines below.
                if (adapter == null) {
                    initAdapter();
                }
                // Every edit restarts from page 1 with a replacing refresh and load-more on again. A
                // request is sent on each change of the text.
                page = 1;
                loadMoreWrapper.setLoadMoreEnabled(true);
                refreshing = true;
                search();
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false leaves other actions to
                // default handling. page is reset to 1, so the reply replaces the list through the
                // page == 1 check even though refreshing is left unchanged.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (adapter == null) {
                        initAdapter();
                    }
                    page = 1;
                    loadMoreWrapper.setLoadMoreEnabled(true);
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Click handler for rows of the topic tab.
     */
    private TopicListFragment.TopicItemListener topicListener = new TopicListFragment.TopicItemListener() {
        @Override
        public void onTopicClick(View view, int position) {
            if (adapter instanceof TopicListFragment.TopicListAdapter) {
                // Looks up the tag at position minus one, so a tap on adapter position 3 opens the
                // tag at index 2.
                TopicDetailActivity.start(view.getContext(), ((TopicListFragment.TopicListAdapter) adapter).getTags().get(position - 1));
            }
        }

        @Override
        public void onSquareClick(View view) {
            TopicSquareActivity.start(view.getContext());
        }

        @Override
        public void onBottomClick(View view) {
            // The bottom control opens the same square screen as onSquareClick.
            onSquareClick(view);
        }
    };

    /**
     * Click handler for the user tab. Both methods cast the adapter to SearchUserAdapter, so they
     * depend on the user tab being the selected one.
     */
    private SearchUserAdapter.SearchUserActionListener userListener = new SearchUserAdapter.SearchUserActionListener() {
        @Override
        public void onItemClick(View view, int position) {
            UserProfile userProfile = ((SearchUserAdapter) adapter).getUsers().get(position);
            UserActivity.startWithUserId(view.getContext(), userProfile.getId());
        }

        @Override
        public void onFollowClick(View view, final int position) {
            // A user who is not logged in is sent to the login screen, and no request is made.
            if (!UserSession.getInstance().isLoggedIn()) {
                LoginActivity.start(view.getContext());
            } else {
                final SearchUserAdapter searchAdapter = (SearchUserAdapter) SearchActivity.this.adapter;
                final UserProfile profile = searchAdapter.getUsers().get(position);
                // The same request is sent for follow and unfollow; the local state is flipped on success
                Disposable disposable = ContentRepository.followUser(profile.getId()).subscribe(new Consumer<ResponseWrapper>() {
                    @Override
                    public void accept(ResponseWrapper wrapper) throws Exception {
                        // Flips the flag read before the request: 0 becomes 1, and any other value
                        // becomes 0.
                        int isFollow = profile.getIsFollow() == 0 ? 1 : 0;
                        searchAdapter.getUsers().get(position).setIsFollow(isFollow);
                        // Only a row that is currently on screen has a holder. If the row has
                        // scrolled away the holder is null, and only the stored flag is changed.
                        SearchUserAdapter.SearchUserHolder viewHolder = (SearchUserAdapter.SearchUserHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
                        if (viewHolder != null) {
                            viewHolder.mTvFollowUser.setText(isFollow == 0 ? "+关注" : "已关注");
                        }
                        // Broadcasts the new state with the user id. The session's follow count is
                        // then told whether this was a follow (true) or an unfollow (false).
                        RxBus.post(new FollowStateEvent(isFollow, profile.getId()));
                        UserSession.getInstance().updateFollowCount(isFollow == 1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showError(throwable);
                    }
                });
                addDisposable(disposable);
            }
        }
    };

    /**
     * Builds the adapter for selectedTab and wraps it for paging. Each call replaces both the
     * adapter and the wrapper, so the list on screen is discarded.
     */
    private void initAdapter() {
        switch (selectedTab) {
            case 1:
                adapter = new PostListAdapter(new ArrayList<Post>(), new PostActionListener(SearchActivity.this, getDisposables(), mRecyclerView));
                break;
            case 2:
                adapter = new SearchUserAdapter(userListener);
                break;
            default:
                adapter = new TopicListFragment.TopicListAdapter(topicListener);
                break;
        }
        loadMoreWrapper = com.github.nukc.LoadMoreWrapper.LoadMoreWrapper.with(adapter)
                .setShowNoMoreEnabled(true)
                .setNoMoreView(R.layout.view_search_no_more)
                .setListener(new com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.Enabled loadMoreInfo) {
                        // A load-more step moves to the next page and marks the reply as an
                        // append. Right after a tab switch page is 0, so the first step asks for
                        // page 1, and the page == 1 check still makes that reply replace the list.
                        page++;
                        refreshing = false;
                        search();
                    }
                });
        // The wrapper, not the bare adapter, is what gets attached to the list.
        loadMoreWrapper.into(mRecyclerView);
    }

    // Runs the search that matches the adapter of the selected tab
    private void search() {
        // Blank or whitespace-only text sends nothing, so clearing the box leaves the last results
        // on screen.
        String text = mEtSearch.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (adapter instanceof TopicListFragment.TopicListAdapter) {
            searchTopics(text);
        } else if (adapter instanceof PostListAdapter) {
            searchPosts(text);
        } else if (adapter instanceof SearchUserAdapter) {
            searchUsers(text);
        }
    }

    private void searchTopics(String keyword) {
        addDisposable(ContentRepository.searchTags(keyword, page).subscribe(new Consumer<List<Tag>>() {
            @Override
            public void accept(List<Tag> tags) throws Exception {
                // A reply for an older text is dropped, so the list matches the box.
                if (!keyword.equals(mEtSearch.getText().toString().trim())) {
                    return;
                }
                // An empty page ends paging. Load-more stays off until the next text edit or
                // search key turns it back on.
                if (tags.size() == 0) {
                    loadMoreWrapper.setLoadMoreEnabled(false);
                }
                // The first page or a new query replaces the list, later pages are appended
                if (page == 1 || refreshing) {
                    ((TopicListFragment.TopicListAdapter) adapter).setTags(tags);
                } else {
                    ((TopicListFragment.TopicListAdapter) adapter).appendTags(tags);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed request puts the wrapper into its failed state and leaves the list as
                // it is.
                loadMoreWrapper.setLoadFailed(true);
            }
        }));
    }

    /**
     * Same flow as searchTopics, using posts and the post adapter's replace and append.
     */
    private void searchPosts(String keyword) {
        addDisposable(ContentRepository.searchPosts(keyword, page).subscribe(new Consumer<List<Post>>() {
            @Override
            public void accept(List<Post> posts) throws Exception {
                // A reply for an older text is dropped, so the list matches the box.
                if (!keyword.equals(mEtSearch.getText().toString().trim())) {
                    return;
                }
                if (posts.size() == 0) {
                    loadMoreWrapper.setLoadMoreEnabled(false);
                }
                // Page 1 or a refresh replaces the list; otherwise the reply is appended. For
                // example, page 2 after a load-more step is appended.
                if (page == 1 || refreshing) {
                    ((PostListAdapter) adapter).replacePosts(posts);
                } else {
                    ((PostListAdapter) adapter).appendPosts(posts);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                loadMoreWrapper.setLoadFailed(true);
            }
        }));
    }

    /**
     * Same flow as searchTopics, using user profiles and the user adapter.
     */
    private void searchUsers(String keyword) {
        addDisposable(ContentRepository.searchUsers(keyword, page).subscribe(new Consumer<List<UserProfile>>() {
            @Override
            public void accept(List<UserProfile> userProfiles) throws Exception {
                // A reply for an older text is dropped, so the list matches the box.
                if (!keyword.equals(mEtSearch.getText().toString().trim())) {
                    return;
                }
                if (userProfiles.size() == 0) {
                    loadMoreWrapper.setLoadMoreEnabled(false);
                }
                if (page == 1 || refreshing) {
                    ((SearchUserAdapter) adapter).setUsers(userProfiles);
                } else {
                    ((SearchUserAdapter) adapter).appendUsers(userProfiles);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                loadMoreWrapper.setLoadFailed(true);
            }
        }));
    }
}
