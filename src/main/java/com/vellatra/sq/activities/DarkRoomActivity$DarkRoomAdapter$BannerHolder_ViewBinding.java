/*
 * Links a banner row's holder to its views. The constructor finds the banner image and the
 * layout_gongyue view in the row by id and stores them in the holder's fields. Each lookup throws
 * if its id is missing. unbind drops the target first and then nulls both fields, so a second call
 * throws.
 */
package com.vellatra.sq.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class DarkRoomActivity$DarkRoomAdapter$BannerHolder_ViewBinding implements Unbinder {
    private DarkRoomActivity.DarkRoomAdapter.BannerHolder target;

    public DarkRoomActivity$DarkRoomAdapter$BannerHolder_ViewBinding(DarkRoomActivity.DarkRoomAdapter.BannerHolder target, View source) {
        this.target = target;

        target.mIvBanner = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'mIvBanner'", ImageView.class);
        target.mLayoutGongyue = Utils.findRequiredView(source, R.id.layout_gongyue, "field 'mLayoutGongyue'");
    }

    @Override
    public void unbind() {
        DarkRoomActivity.DarkRoomAdapter.BannerHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvBanner = null;
        target.mLayoutGongyue = null;
    }
}
