/*
 * Fills the eight view fields of a dark-room row holder from the row's view tree, and later
 * empties them. The constructor looks up each view by id and casts it to the field's type. unbind
 * drops the target first, then nulls every field, so the holder keeps no view references once it
 * has run.
 */
package com.vellatra.sq.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class DarkRoomActivity$DarkRoomAdapter$DarkRoomHolder_ViewBinding implements Unbinder {
    private DarkRoomActivity.DarkRoomAdapter.DarkRoomHolder target;

    public DarkRoomActivity$DarkRoomAdapter$DarkRoomHolder_ViewBinding(DarkRoomActivity.DarkRoomAdapter.DarkRoomHolder target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is absent from the row or the
        // view has another type, so item_dark_room must contain all eight ids.
        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
        target.mLayoutReason = Utils.findRequiredViewAsType(source, R.id.layout_reason, "field 'mLayoutReason'", ConstraintLayout.class);
        target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
        target.mTvReason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'mTvReason'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mIvMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'mIvMore'", ImageView.class);
        target.mTvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'mTvRemark'", TextView.class);
    }

    @Override
    public void unbind() {
        DarkRoomActivity.DarkRoomAdapter.DarkRoomHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is nulled before the fields are, so any later unbind hits the null check
        // above and throws instead of clearing twice.
        this.target = null;

        target.mIvAvatar = null;
        target.mTvContent = null;
        target.mLayoutReason = null;
        target.mTvUsername = null;
        target.mTvReason = null;
        target.mRecyclerView = null;
        target.mIvMore = null;
        target.mTvRemark = null;
    }
}
