package com.kk.taurus.playerbase.player;

/**
 * Stand-in for PlayerBase's OnTimerUpdateListener: a cover implementing it
 * gets the play position each second while the player plays.
 */
public interface OnTimerUpdateListener {

    void onTimerUpdate(int curr, int duration, int bufferPercentage);
}
