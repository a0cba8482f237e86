/*
 * Fills SysRemindPreviewActivity's four view fields from a root view and clears them again on
 * unbind. ButterKnife.bind in the activity's onCreate creates this binding.
 */
package com.vellatra.sq.activities.preview;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class SysRemindPreviewActivity_ViewBinding implements Unbinder {
	private SysRemindPreviewActivity target;

	public SysRemindPreviewActivity_ViewBinding(SysRemindPreviewActivity target, View source) {
		this.target = target;

		// findRequiredViewAsType requires each id to exist with the given type. The quoted field
		// name appears in its error message.
		target.mTvTitleToolbar = Utils.findRequiredViewAsType(source, R.id.tv_title_toolbar, "field 'mTvTitleToolbar'", TextView.class);
		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
		target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
	}

	@Override
	public void unbind() {
		SysRemindPreviewActivity target = this.target;
		// A second unbind throws, because the first call nulls target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mTvTitleToolbar = null;
		target.mToolbar = null;
		target.mTvContent = null;
		target.mTvTime = null;
	}
}
