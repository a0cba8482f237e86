package com.kk.taurus.playerbase.assist;

import android.os.Bundle;

/**
 * Stand-in for PlayerBase's OnAssistPlayEventHandler: turns the covers' requests
 * (pause, resume, seek, stop, replay) into calls on the player.
 */
public class OnAssistPlayEventHandler {

    public void onAssistHandle(AssistPlay assist, int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -66001:
                assist.pause();
                break;
            case -66003:
                assist.resume();
                break;
            case -66005:
                if (bundle != null) {
                    assist.seekTo(bundle.getInt("int_data"));
                }
                break;
            case -66007:
                assist.stop();
                break;
            case -66013:
                assist.rePlay(0);
                break;
            default:
                break;
        }
    }
}
