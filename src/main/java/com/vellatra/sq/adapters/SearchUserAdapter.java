/*
 * Lists user search results, one row per user with an avatar, name, sex icon and follow label.
 * Rows are built by createUserHolder and filled by bindUser. Taps on a row or its follow label go
 * to a SearchUserActionListener with the adapter position read at tap time. appendUsers grows the
 * current list in place, while setUsers swaps in the caller's list, so later appends edit that
 * list.
 */
package com.vellatra.sq.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vellatra.sq.R;
import com.vellatra.sq.data.models.UserProfile;

import java.util.ArrayList;
import java.util.List;

public class SearchUserAdapter extends RecyclerView.Adapter {
    private List<UserProfile> users;
    private SearchUserActionListener listener;

    public interface SearchUserActionListener {
        void onItemClick(View view, int position);
        void onFollowClick(View view, int position);
    }

    public SearchUserAdapter(SearchUserActionListener listener) {
        // Starts empty, so getItemCount and appendUsers work before setUsers is called.
        this.users = new ArrayList<>(0);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createUserHolder(parent, viewType);
    }

    public SearchUserHolder createUserHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_relationship, parent, false);
        return new SearchUserHolder(itemView, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindUser((SearchUserHolder) holder, position);
    }

    public void bindUser(SearchUserHolder userHolder, int position) {
        UserProfile user = users.get(position);
        Glide
                .with(userHolder.itemView)
                .load(user.getAvatar())
                .apply(RequestOptions.placeholderOf(R.drawable.default_avatar))
                .apply(RequestOptions.errorOf(R.drawable.default_avatar))
                .apply(RequestOptions.circleCropTransform())
                .into(userHolder.mIvAvatar);
        userHolder.mTvUsername.setText(user.getUsername());
        // Sex 0 gets the male icon; any other value gets the female icon.
        userHolder.mIvSex.setImageResource(user.getSex() == 0 ? R.drawable.ic_male : R.drawable.ic_female);
        userHolder.mTvFollowUser.setVisibility(View.VISIBLE);
        // The follow label is always shown, and its text uses the same test as the post feed: the
        // first string for isFollow 0, the second otherwise.
        userHolder.mTvFollowUser.setText(user.getIsFollow() == 0 ? "+关注" : "已关注");
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public List<UserProfile> getUsers() {
        return users;
    }

    /**
     * start is taken before adding, so with 20 users and 10 more, rows 20–29 are announced as
     * inserted. The current list must accept addAll.
     */
    public void appendUsers(List<UserProfile> appendedUsers) {
        int start = getItemCount();
        users.addAll(appendedUsers);
        notifyItemRangeInserted(start, appendedUsers.size());
    }

    /**
     * Keeps the given list by reference, so getUsers returns it and appendUsers later adds to it.
     */
    public void setUsers(List<UserProfile> newUsers) {
        users = newUsers;
        notifyDataSetChanged();
    }

    public static class SearchUserHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar) ImageView mIvAvatar;
        @BindView(R.id.tv_username) TextView mTvUsername;
        @BindView(R.id.iv_sex) ImageView mIvSex;
        @BindView(R.id.tv_follow_user) public TextView mTvFollowUser;

        /**
         * Views are bound before listeners are attached; with a null listener the row has no tap
         * handlers.
         */
        SearchUserHolder(View itemView, final SearchUserActionListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            if (listener == null) return;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time and is NO_POSITION (-1) if the row was just
                    // removed.
                    listener.onItemClick(view, getAdapterPosition());
                }
            });
            mTvFollowUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onFollowClick(view, getAdapterPosition());
                }
            });

        }
    }
}
