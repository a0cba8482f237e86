package com.kk.taurus.playerbase.a;

import android.os.Bundle;

/**
 * Stand-in for PlayerBase's OnAssistPlayEventHandler (minified a.c): turns the covers' requests
 * (pause, resume, seek, stop, replay) into calls on the player.
 */
public class c {

    /** onAssistHandle */
    public void a(a_2 assist, int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -66001:
                assist.c();
                break;
            case -66003:
                assist.d();
                break;
            case -66005:
                if (bundle != null) {
                    assist.a(bundle.getInt("int_data"));
                }
                break;
            case -66007:
                assist.f();
                break;
            case -66013:
                assist.b(0);
                break;
            default:
                break;
        }
    }
}
