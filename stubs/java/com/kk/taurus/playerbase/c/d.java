package com.kk.taurus.playerbase.c;

import android.os.Bundle;

/**
 * Stand-in for PlayerBase's OnErrorEventListener (minified c.d).
 */
public interface d {

    /** onErrorEvent */
    void a(int eventCode, Bundle bundle);
}
