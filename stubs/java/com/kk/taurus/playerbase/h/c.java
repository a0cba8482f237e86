package com.kk.taurus.playerbase.h;

import android.view.MotionEvent;

/**
 * Stand-in for PlayerBase's OnTouchGestureListener (minified h.c): a cover implementing it gets
 * the gestures made on the player's container.
 */
public interface c {

    void onSingleTapUp(MotionEvent event);

    void onDoubleTap(MotionEvent event);

    void onDown(MotionEvent event);

    void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    void onEndGesture();
}
