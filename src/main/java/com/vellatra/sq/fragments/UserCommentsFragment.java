/*
 * Lists the comments of the user whose uuid is in the arguments, fetched page by page from
 * ContentRepository. LoadMoreWrapper wraps the adapter and calls onLoadMore whenever more is
 * wanted, which raises page and calls loadComments. Results are appended to the comments list that
 * CommentAdapter shares, and a short page turns load-more off. Subscriptions go through
 * addDisposable, so they end with the view.
 */
package com.vellatra.sq.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellatra.sq.R;
import com.vellatra.sq.activities.PostDetailActivity;
import com.vellatra.sq.data.models.Post;
import com.vellatra.sq.data.models.UserComment;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.util.LogUtils;
import com.vellatra.sq.util.MentionTextUtils;
import com.vellatra.sq.util.ShortDateFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's comments, ten to a page; the next page loads when the list is scrolled to its end. A
 * row opens the post the comment was made on.
 */
public class UserCommentsFragment extends DisposableFragment {
    private static final String TAG = LogUtils.tagOf(UserCommentsFragment.class);

    /**
     * This list is passed by reference to CommentAdapter. Appending to it and then notifying the
     * adapter is how new rows appear.
     */
    private final List<UserComment> comments = new ArrayList<>();
    private CommentAdapter adapter;
    private com.github.nukc.LoadMoreWrapper.LoadMoreWrapper loadMoreWrapper;
    /**
     * The last page asked for; raised before each request and taken back when it fails.
     */
    private int page = 0;

    public static UserCommentsFragment newInstance(String uuid) {
        Bundle args = new Bundle();
        args.putString("extra_user_uuid", uuid);
        UserCommentsFragment fragment = new UserCommentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new CommentAdapter(comments);
        // The listener is the only place where page advances. Since page starts at 0, the first
        // request asks for page 1.
        loadMoreWrapper = com.github.nukc.LoadMoreWrapper.LoadMoreWrapper.with(adapter).setShowNoMoreEnabled(true).setListener(new com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.Enabled enabled) {
                page++;
                loadComments();
            }
        });
        loadMoreWrapper.into(recyclerView);
        return recyclerView;
    }

    private void loadComments() {
        addDisposable(ContentRepository.getUserComments(getArguments().getString("extra_user_uuid"), page)
                .subscribe(newComments -> {
                    // A page with fewer than 10 comments is taken as the last one: 7 results turn
                    // load-more off. Exactly 10 leave it on, so a final full page is followed by
                    // one more request, which returns fewer.
                    if (newComments.size() < 10) {
                        loadMoreWrapper.setLoadMoreEnabled(false);
                    }
                    // start is taken before addAll so that the notification covers only the new
                    // rows. For example, 10 existing comments plus 7 new ones notify positions 10
                    // to 16.
                    int start = comments.size();
                    comments.addAll(newComments);
                    adapter.notifyItemRangeInserted(start, newComments.size());
                }, throwable -> {
                    LogUtils.logThrowable(TAG, throwable);
                    // setLoadFailed puts the wrapper in its failed state. Because page was rolled
                    // back, the next onLoadMore asks for the same page again.
                    page--;
                    loadMoreWrapper.setLoadFailed(true);
                }));
    }

    static class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentHolder> {
        private final List<UserComment> comments;

        CommentAdapter(List<UserComment> comments) {
            this.comments = comments;
        }

        @Override
        public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CommentHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_user_comment, parent, false));
        }

        @Override
        public void onBindViewHolder(CommentHolder holder, int position) {
            UserComment comment = comments.get(position);
            // The post may be null, as the checks below allow. The row then shows empty post text
            // and takes no clicks.
            Post post = comment.getTiezi();
            holder.tvCommentContent.setText(MentionTextUtils.styleText(comment.getComment().getContent()));
            holder.tvTime.setText(ShortDateFormatter.formatMonthDayFromSeconds(comment.getComment().getPostDate()));
            holder.tvPostContent.setText(post == null ? "" : post.getDescription());
            // Setting null clears a listener left on a recycled row that had a post.
            holder.itemView.setOnClickListener(post == null ? null
                    : v -> PostDetailActivity.start(v.getContext(), post));
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }

        static class CommentHolder extends RecyclerView.ViewHolder {
            final TextView tvCommentContent;
            final TextView tvPostContent;
            final TextView tvTime;

            CommentHolder(View itemView) {
                super(itemView);
                tvCommentContent = itemView.findViewById(R.id.tv_comment_content);
                tvPostContent = itemView.findViewById(R.id.tv_post_content);
                tvTime = itemView.findViewById(R.id.tv_time);
            }
        }
    }
}
