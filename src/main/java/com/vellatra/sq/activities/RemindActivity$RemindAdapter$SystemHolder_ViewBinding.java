/*
 * Wires the four view fields of a SystemHolder to the child views of source that carry the
 * matching ids, and unbind sets them back to null. findRequiredViewAsType throws when an id is
 * missing or the view has another type, and its message names the quoted field.
 */
package com.vellatra.sq.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class RemindActivity$RemindAdapter$SystemHolder_ViewBinding implements Unbinder {
  private RemindActivity.RemindAdapter.SystemHolder target;

  public RemindActivity$RemindAdapter$SystemHolder_ViewBinding(RemindActivity.RemindAdapter.SystemHolder target,
      View source) {
    this.target = target;

    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
  }

  @Override
  public void unbind() {
    RemindActivity.RemindAdapter.SystemHolder target = this.target;
    // A second unbind finds target null and throws, so each binding is cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvContent = null;
    target.mTvTime = null;
    target.mIvCover = null;
    target.mTvName = null;
  }
}
