package com.vellatra.sq.player.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.kk.taurus.playerbase.f.b;
import com.vellatra.sq.R;

/**
 * Shown when playback completes, with "complete_show" set so the controllers stand aside; the
 * replay click or a new source hides it again.
 */
public class CompleteCover extends b {

    public CompleteCover(Context context) {
        super(context);
    }

    @Override
    public View a(Context context) {
        View view = View.inflate(context, R.layout.layout_complete_cover, null);
        view.findViewById(R.id.iv_replay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCompleteVisible(false);
                // requestReplay
                a(-66013, null);
            }
        });
        return view;
    }

    @Override
    public int g() {
        return d(20);
    }

    @Override
    public void c(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -99016:
                setCompleteVisible(true);
                break;
            case -99001:
            case -99004:
                if (d().getVisibility() == View.VISIBLE) {
                    setCompleteVisible(false);
                }
                break;
        }
    }

    @Override
    public void d(int eventCode, Bundle bundle) {

    }

    @Override
    public void e(int eventCode, Bundle bundle) {

    }

    private void setCompleteVisible(boolean visible) {
        d().setVisibility(visible ? View.VISIBLE : View.GONE);
        j().a("complete_show", visible);
    }
}
