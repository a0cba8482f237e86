package com.vellatra.sq.player.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.kk.taurus.playerbase.f.b;
import com.vellatra.sq.R;

/**
 * Shown on a player error: sets "error_show", which keeps PlayerManager from playing, and sends
 * -111 so the player stops. The retry click clears both and plays the source again.
 */
public class ErrorCover extends b {

    public ErrorCover(Context context) {
        super(context);
    }

    @Override
    public View a(Context context) {
        View view = View.inflate(context, R.layout.layout_error_cover, null);
        view.findViewById(R.id.iv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setErrorVisible(false);
                // requestReplay
                a(-66013, null);
            }
        });
        return view;
    }

    @Override
    public int g() {
        return d(30);
    }

    @Override
    public void c(int eventCode, Bundle bundle) {

    }

    @Override
    public void d(int eventCode, Bundle bundle) {
        setErrorVisible(true);
        a(-111, null);
    }

    @Override
    public void e(int eventCode, Bundle bundle) {

    }

    private void setErrorVisible(boolean visible) {
        d().setVisibility(visible ? View.VISIBLE : View.GONE);
        j().a("error_show", visible);
    }
}
