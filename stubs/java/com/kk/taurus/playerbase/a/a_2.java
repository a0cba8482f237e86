package com.kk.taurus.playerbase.a;

/**
 * Stand-in for PlayerBase's AssistPlay (com.kk.taurus.playerbase.assist), under the minified name
 * the app's code uses: what a request handler may ask of the player.
 */
public interface a_2 {

    /** pause */
    void c();

    /** resume */
    void d();

    /** stop */
    void f();

    /** seekTo(ms) */
    void a(int ms);

    /** rePlay(ms): opens the data source again and plays it from ms */
    void b(int ms);
}
