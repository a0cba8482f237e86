/*
 * A player cover that shows a close icon. A tap on the icon sends receiver event -101 to the
 * receiver group. The cover otherwise ignores all player, error and receiver events. Its view
 * comes from layout_close_cover and sits at level levelMedium(10).
 */
package com.vellatra.sq.player.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.kk.taurus.playerbase.receiver.BaseCover;
import com.vellatra.sq.R;

public class CloseCover extends BaseCover {

    private Unbinder unbinder;
    @BindView(R.id.iv_close)
    ImageView mCloseIcon;

    /**
     * Passes a null context to BaseCover. The view is inflated later from the context given to
     * onCreateCoverView. The constructor is protected, so only this package or subclasses can
     * create it.
     */
    protected CloseCover() {
        super(null);
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        // Binding happens in onReceiverBind() and unbinding in onReceiverUnBind(); onReceiverUnBind()
        // without a prior onReceiverBind() throws
        // NullPointerException.
        unbinder = ButterKnife.bind(this, getView());
    }

    @OnClick(R.id.iv_close)
    public void onViewClick(View view){
        // Sends event -101 with no bundle through notifyReceiverEvent to whatever listens for
        // receiver events.
        notifyReceiverEvent(-101, null);
    }

    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
        unbinder.unbind();
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.layout_close_cover, null);
    }

    @Override
    public int getCoverLevel() {
        // The medium cover level with 10 as its offset, which sets the stacking order against
        // other covers.
        return levelMedium(10);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

}
