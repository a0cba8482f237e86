/*
 * Wires one relationship list row: the constructor looks up the avatar, username, sex icon and
 * follow-button views in the row's view and stores them on the holder, and unbind clears them
 * again. Binding must happen before any of those holder fields are read.
 */
package com.vellatra.sq.activities.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class RelationshipActivity$RelationShipAdapter$RelationshipHolder_ViewBinding implements Unbinder {
    private RelationshipActivity.RelationShipAdapter.RelationshipHolder target;

    public RelationshipActivity$RelationShipAdapter$RelationshipHolder_ViewBinding(RelationshipActivity.RelationShipAdapter.RelationshipHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the row layout or the view is not of the
        // requested class, so a layout mismatch fails as soon as the row is bound.
        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
        target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
        target.mIvSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'mIvSex'", ImageView.class);
        target.mTvFollowUser = Utils.findRequiredViewAsType(source, R.id.tv_follow_user, "field 'mTvFollowUser'", TextView.class);
    }

    @Override
    public void unbind() {
        RelationshipActivity.RelationShipAdapter.RelationshipHolder target = this.target;
        // A second unbind on the same binding throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvAvatar = null;
        target.mTvUsername = null;
        target.mIvSex = null;
        target.mTvFollowUser = null;
    }
}
