/*
 * Connects a search result holder's four view fields to views in its row layout by id, and nulls
 * them again on unbind.
 */
package com.vellatra.sq.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class SearchUserAdapter$SearchUserHolder_ViewBinding implements Unbinder {
  private SearchUserAdapter.SearchUserHolder target;

  /**
   * Each lookup throws if the id is absent from source or its view is not of the requested class,
   * so the row layout must contain all four ids.
   */
  public SearchUserAdapter$SearchUserHolder_ViewBinding(SearchUserAdapter.SearchUserHolder target, View source) {
    this.target = target;

    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
    target.mIvSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'mIvSex'", ImageView.class);
    target.mTvFollowUser = Utils.findRequiredViewAsType(source, R.id.tv_follow_user, "field 'mTvFollowUser'", TextView.class);
  }

  @Override
  public void unbind() {
    // Clearing target first makes a second unbind throw instead of repeating the work.
    SearchUserAdapter.SearchUserHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAvatar = null;
    target.mTvUsername = null;
    target.mIvSex = null;
    target.mTvFollowUser = null;
  }
}
