package com.kk.taurus.playerbase.event;

import android.os.Bundle;

/**
 * Stand-in for PlayerBase's OnErrorEventListener.
 */
public interface OnErrorEventListener {

    void onErrorEvent(int eventCode, Bundle bundle);
}
