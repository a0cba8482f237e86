/*
 * Covers the player when playback ends, and mirrors its visibility into the "complete_show" group
 * value. Event -99016 shows it, while -99001 (a new source) or -99004 hides it. The replay button
 * hides it before asking the player to replay with -66013.
 */
package com.vellatra.sq.player.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.kk.taurus.playerbase.receiver.BaseCover;
import com.vellatra.sq.R;

/**
 * Shown when playback completes, with "complete_show" set so the controllers stand aside; the
 * replay click or a new source hides it again.
 */
public class CompleteCover extends BaseCover {

    public CompleteCover(Context context) {
        super(context);
    }

    @Override
    public View onCreateCoverView(Context context) {
        View view = View.inflate(context, R.layout.layout_complete_cover, null);
        view.findViewById(R.id.iv_replay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCompleteVisible(false);
                // requestReplay
                notifyReceiverEvent(-66013, null);
            }
        });
        return view;
    }

    @Override
    public int getCoverLevel() {
        // Level 20 sits between LoadingCover's 1 and ErrorCover's 30.
        return levelMedium(20);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -99016:
                setCompleteVisible(true);
                break;
            case -99001:
            case -99004:
                // Hiding only while visible avoids rewriting the group value on every such event.
                if (getView().getVisibility() == View.VISIBLE) {
                    setCompleteVisible(false);
                }
                break;
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    /**
     * The view and the group value change together, so the two stay in step.
     */
    private void setCompleteVisible(boolean visible) {
        getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        getGroupValue().putBoolean("complete_show", visible);
    }
}
