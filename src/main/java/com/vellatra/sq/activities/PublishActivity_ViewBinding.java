/*
 * Binds PublishActivity's send button, toolbar, tag label, text field and media grid to views
 * under the given root, and sends taps on the send button to onSend. Each lookup throws if its id
 * is missing or holds a view of another type, so the layout must contain all five views.
 */
package com.vellatra.sq.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellatra.sq.R;

public class PublishActivity_ViewBinding implements Unbinder {
  private PublishActivity target;

  private View sendView;

  public PublishActivity_ViewBinding(final PublishActivity target, View source) {
    this.target = target;

    View view;
    // The send view is looked up once, then both cast into mTvSend and given the click listener.
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'mTvSend' and method 'onSend'");
    target.mTvSend = Utils.castView(view, R.id.tv_send, "field 'mTvSend'", TextView.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSend();
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'mTvTag'", TextView.class);
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PublishActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSend = null;
    target.mToolbar = null;
    target.mTvTag = null;
    target.mEtContent = null;
    target.mRecyclerView = null;

    // Detaching the listener stops a later tap from calling onSend on an activity whose fields are
    // now null.
    sendView.setOnClickListener(null);
    sendView = null;
  }
}
