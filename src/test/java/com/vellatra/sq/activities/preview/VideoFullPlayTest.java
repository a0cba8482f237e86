/*
 * Checks the full-screen video screen with no server. A bare activity launches it, and the screen
 * built from that intent takes the shared ListPlayer's view into its container. The test flips
 * orientation with the switch, then taps back and runs the rest of the lifecycle by hand. It then
 * checks that the view has left the container, that exactly one PlaybackStopEvent was posted, and
 * that ListPlayer.get() now returns a new instance.
 */
package com.vellatra.sq.activities.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.events.PlaybackStopEvent;
import com.vellatra.sq.player.ListPlayer;
import com.vellatra.sq.util.RxBus;

import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VideoFullPlayTest {

    /** The list player moves into the full screen; its switch turns the screen, its back leaves and releases it. */
    @Test
    public void theListPlayerGoesFullScreenAndIsReleasedOnBack() {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // Kept so the end of the test can check that ListPlayer.get() returns a different object
        // after release.
        ListPlayer player = ListPlayer.get();
        VideoFullPlayActivity.launch(list);
        ActivityController<VideoFullPlayActivity> controller =
                Robolectric.buildActivity(VideoFullPlayActivity.class, Screens.next(list)).setup();
        VideoFullPlayActivity full = controller.get();
        ViewGroup container = full.findViewById(R.id.layout_container);
        // One child: the list player's view, moved in.
        assertEquals(1, container.getChildCount());
        // The screen starts by following the sensor; the switch then pins it to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, full.getRequestedOrientation());

        Screens.tap(container.findViewById(R.id.iv_switch_screen));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, full.getRequestedOrientation());

        // Subscribed just before back, so only the stop caused by leaving is counted.
        TestObserver<PlaybackStopEvent> stops = RxBus.toObservable(PlaybackStopEvent.class).test();
        Screens.tap(container.findViewById(R.id.iv_back));
        assertTrue(full.isFinishing());
        // Back only finishes the activity; pause, stop and destroy are run by hand so that the
        // release on the way out happens.
        controller.pause().stop().destroy();
        assertEquals(0, container.getChildCount());
        stops.assertValueCount(1);
        assertNotSame(player, ListPlayer.get());
        // Releases the new instance so that it does not carry into other tests.
        ListPlayer.get().release();
    }
}
