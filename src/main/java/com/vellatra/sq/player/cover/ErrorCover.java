package com.vellatra.sq.player.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.kk.taurus.playerbase.receiver.BaseCover;
import com.vellatra.sq.R;

/**
 * Shown on a player error: sets "error_show", which keeps PlayerManager from playing, and sends
 * -111 so the player stops. The retry click clears both and plays the source again.
 */
public class ErrorCover extends BaseCover {

    public ErrorCover(Context context) {
        super(context);
    }

    @Override
    public View onCreateCoverView(Context context) {
        View view = View.inflate(context, R.layout.layout_error_cover, null);
        view.findViewById(R.id.iv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setErrorVisible(false);
                // requestReplay
                notifyReceiverEvent(-66013, null);
            }
        });
        return view;
    }

    @Override
    public int getCoverLevel() {
        return levelMedium(30);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        setErrorVisible(true);
        notifyReceiverEvent(-111, null);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    private void setErrorVisible(boolean visible) {
        getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        getGroupValue().putBoolean("error_show", visible);
    }
}
