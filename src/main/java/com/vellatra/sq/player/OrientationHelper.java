/*
 * Listens to the sensor through an OrientationEventListener, maps each angle to one of four
 * orientations in onAngle, and reports only changes. Each change also restarts a timer on the main
 * looper; if no further change comes within SETTLE_DELAY, the settled callback fires with the
 * orientation current at that moment. disable stops listening and drops any pending settle.
 */
package com.vellatra.sq.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.OrientationEventListener;

/**
 * Turns the sensor's angle into a screen orientation (an ActivityInfo constant). The callback hears
 * each new orientation at once, and again as settled once it has held for SETTLE_DELAY ms.
 */
public class OrientationHelper {

    private static final int SETTLE_DELAY = 1000;

    private final OrientationCallback callback;
    private final OrientationEventListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts unspecified, so the first known angle is always reported as a change.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            callback.onOrientationSettled(orientation);
        }
    };

    public OrientationHelper(Activity activity, OrientationCallback callback) {
        this.callback = callback;
        listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                // Skipped, so a device lying flat keeps its last orientation.
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                onAngle(degrees);
            }
        };
    }

    /**
     * 0 is the natural portrait; the device turned right (90) shows reverse landscape, turned left
     * (270) landscape.
     */
    void onAngle(int degrees) {
        int newOrientation;
        // These are 90-degree sectors centred on each axis. For example, 100 gives reverse
        // landscape, 300 gives landscape, and both 315 and 44 give portrait.
        if (degrees >= 315 || degrees < 45) {
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (degrees < 135) {
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (degrees < 225) {
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else {
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        // The same orientation again leaves the pending settle running, so jitter within one
        // sector does not delay it.
        if (newOrientation == orientation) {
            return;
        }
        orientation = newOrientation;
        callback.onOrientationChanged(newOrientation);
        // Removing before posting restarts the wait, so only the last of several quick changes
        // settles.
        handler.removeCallbacks(settle);
        handler.postDelayed(settle, SETTLE_DELAY);
    }

    public void enable() {
        listener.enable();
    }

    public void disable() {
        listener.disable();
        handler.removeCallbacks(settle);
    }

    public interface OrientationCallback {
        void onOrientationChanged(int orientation);

        void onOrientationSettled(int orientation);
    }
}
