/*
 * Fills a cover cell holder's image and delete icon fields from its item view, and clears them
 * again on unbind.
 */
package com.vellatra.sq.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class PublishActivity$SelectAdapter$CoverHolder_ViewBinding implements Unbinder {
  private PublishActivity.SelectAdapter.CoverHolder target;

  public PublishActivity$SelectAdapter$CoverHolder_ViewBinding(PublishActivity.SelectAdapter.CoverHolder target,
      View source) {
    this.target = target;

    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", ImageView.class);
    target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    PublishActivity.SelectAdapter.CoverHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding is released exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCover = null;
    target.mIvDelete = null;
  }
}
