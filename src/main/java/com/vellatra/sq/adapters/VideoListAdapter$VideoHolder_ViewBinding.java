/*
 * Binds a video row holder's cover image and container views from its inflated layout, and clears
 * those references on unbind.
 */
package com.vellatra.sq.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class VideoListAdapter$VideoHolder_ViewBinding implements Unbinder {
  private VideoListAdapter.VideoHolder target;

  public VideoListAdapter$VideoHolder_ViewBinding(VideoListAdapter.VideoHolder target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has another type; the quoted field name
    // appears only in that error message.
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", ImageView.class);
    target.mLayoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'mLayoutContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    VideoListAdapter.VideoHolder target = this.target;
    // A second unbind call throws here, because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCover = null;
    target.mLayoutContainer = null;
  }
}
