package com.kk.taurus.playerbase.player;

/**
 * Stand-in for PlayerBase's OnTimerUpdateListener (minified player.c): a cover implementing it
 * gets the play position each second while the player plays.
 */
public interface c {

    /** onTimerUpdate */
    void a(int curr, int duration, int bufferPercentage);
}
