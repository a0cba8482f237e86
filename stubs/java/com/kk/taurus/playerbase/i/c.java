package com.kk.taurus.playerbase.i;

/**
 * Stand-in for PlayerBase's OnTouchGestureListener under its second minified name (i.c).
 */
public interface c extends com.kk.taurus.playerbase.h.c {
}
