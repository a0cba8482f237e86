package com.kk.taurus.playerbase.assist;

/**
 * Stand-in for PlayerBase's AssistPlay: what a request handler may ask of the player.
 */
public interface AssistPlay {

    void pause();

    void resume();

    void stop();

    void seekTo(int ms);

    /** Opens the data source again and plays it from ms. */
    void rePlay(int ms);
}
