package com.kk.taurus.playerbase.touch;

import android.view.MotionEvent;

/**
 * Stand-in for PlayerBase's OnTouchGestureListener: a cover implementing it gets
 * the gestures made on the player's container.
 */
public interface OnTouchGestureListener {

    void onSingleTapUp(MotionEvent event);

    void onDoubleTap(MotionEvent event);

    void onDown(MotionEvent event);

    void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    void onEndGesture();
}
