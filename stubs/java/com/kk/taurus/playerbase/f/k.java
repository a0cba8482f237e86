package com.kk.taurus.playerbase.f;

import android.os.Bundle;

/**
 * Stand-in for PlayerBase's OnReceiverEventListener (minified f.k): events the covers send.
 */
public interface k {

    /** onReceiverEvent */
    void a_(int eventCode, Bundle bundle);
}
