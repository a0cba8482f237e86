package com.kk.taurus.playerbase.c;

import android.os.Bundle;

/**
 * Stand-in for PlayerBase's OnPlayerEventListener (minified c.e).
 */
public interface e {

    /** onPlayerEvent */
    void a(int eventCode, Bundle bundle);
}
