/*
 * Shows or hides a spinner according to player events, and any error hides it. Its level of 1
 * keeps it below the complete and error covers.
 */
package com.vellatra.sq.player.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.kk.taurus.playerbase.receiver.BaseCover;
import com.vellatra.sq.R;

/**
 * Spinner over the player from a new source, a buffering or a seek until the picture comes.
 */
public class LoadingCover extends BaseCover {

    public LoadingCover(Context context) {
        super(context);
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.layout_loading_cover, null);
    }

    @Override
    public int getCoverLevel() {
        return levelMedium(1);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            // A new source (-99001) shows the spinner, and so do the two other codes here.
            case -99001:
            case -99010:
            case -99013:
                setLoadingVisible(true);
                break;
            case -99011:
            case -99015:
            case -99014:
            case -99007:
            case -99009:
            // -99016 is also the code that shows CompleteCover, so the spinner is gone when that
            // cover appears.
            case -99016:
                setLoadingVisible(false);
                break;
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        // An error ends the loading, and ErrorCover takes over.
        setLoadingVisible(false);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    private void setLoadingVisible(boolean visible) {
        getView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
