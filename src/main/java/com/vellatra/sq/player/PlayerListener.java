package com.vellatra.sq.player;

/**
 * What a screen showing the ListPlayer hears from its covers: the back click (-100) and the screen
 * switch (-104).
 */
public interface PlayerListener {

    void onBack();

    void onRefresh();
}
