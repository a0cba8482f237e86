package com.kk.taurus.playerbase.j;

/**
 * Stand-in for PlayerBase's TimeUtil under its second minified name (j.d).
 */
public final class d extends com.kk.taurus.playerbase.i.d {

    private d() {
    }
}
