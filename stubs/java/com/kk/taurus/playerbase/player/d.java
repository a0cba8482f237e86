package com.kk.taurus.playerbase.player;

/**
 * Stand-in for PlayerBase's OnTimerUpdateListener under its second minified name (player.d).
 */
public interface d extends c {
}
