/*
 * Turns a horizontal drag into a seek. onTimerUpdate keeps the latest position and duration, and
 * onDown fixes the start point. onScroll settles the direction on the first move, then maps the
 * finger's travel to a target that it reports to the controller cover. onEndGesture requests that
 * seek once, and taps and player events are ignored.
 */
package com.vellatra.sq.player.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.kk.taurus.playerbase.event.BundlePool;
import com.kk.taurus.playerbase.player.OnTimerUpdateListener;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.touch.OnTouchGestureListener;

/**
 * Horizontal drag over the player seeks: while dragging the timer updates are off and the
 * controller cover is told the position (private event -201: int_arg1 position, int_arg2
 * duration); the seek is requested when the finger lifts. A full-width drag spans the whole video.
 */
public class GestureCover extends BaseCover implements OnTouchGestureListener, OnTimerUpdateListener {

    private int currentPosition;
    private int duration;
    /**
     * -1 while no seek is being dragged.
     */
    private int seekPosition = -1;
    private int startPosition;
    /**
     * onDown sets this, so the direction is decided once per gesture, from the first scroll.
     */
    private boolean firstScroll;
    private boolean horizontalSlide;

    public GestureCover(Context context) {
        super(context);
    }

    @Override
    public View onCreateCoverView(Context context) {
        return new View(context);
    }

    @Override
    public void onTimerUpdate(int curr, int duration, int bufferPercentage) {
        currentPosition = curr;
        this.duration = duration;
    }

    @Override
    public void onDown(MotionEvent event) {
        firstScroll = true;
        seekPosition = -1;
        startPosition = currentPosition;
    }

    @Override
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Without a duration or a laid-out view, there is nothing to map the drag onto.
        if (e1 == null || duration <= 0 || getView().getWidth() == 0) {
            return;
        }
        if (firstScroll) {
            // A tie counts as horizontal; a mostly vertical first move makes this cover ignore the
            // rest of the gesture.
            horizontalSlide = Math.abs(distanceX) >= Math.abs(distanceY);
            firstScroll = false;
        }
        if (!horizontalSlide) {
            return;
        }
        getGroupValue().putBoolean("timer_update_enable", false);
        // Uses the total travel since the down point, not the per-event distance. For example, 250
        // px on a 1000 px view with a duration of 60000 gives 15000; starting from 10000 the
        // target is 25000, clamped to 0..duration.
        int offset = (int) ((e2.getX() - e1.getX()) / getView().getWidth() * duration);
        seekPosition = Math.max(0, Math.min(duration, startPosition + offset));
        Bundle bundle = BundlePool.obtain();
        bundle.putInt("int_arg1", seekPosition);
        bundle.putInt("int_arg2", duration);
        notifyReceiverPrivateEvent("controller_cover", -201, bundle);
    }

    @Override
    public void onEndGesture() {
        // Only a drag that produced a target seeks; a tap or a vertical drag leaves seekPosition
        // at -1.
        if (seekPosition >= 0) {
            Bundle bundle = BundlePool.obtain();
            bundle.putInt("int_data", seekPosition);
            requestSeek(bundle);
            seekPosition = -1;
        }
    }

    @Override
    public void onSingleTapUp(MotionEvent event) {

    }

    @Override
    public void onDoubleTap(MotionEvent event) {

    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }
}
