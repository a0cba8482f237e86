/*
 * Checks that ErrorCover, joined to PlayerManager's receiver group, stops playback after a failed
 * start until its retry button is pressed.
 */
package com.vellatra.sq.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.vellatra.sq.R;
import com.vellatra.sq.player.cover.ErrorCover;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerCoversTest {

    /** After a player error nothing plays until the error cover's retry. */
    @Test
    public void errorCoverHoldsPlaybackUntilRetry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The receiver group's shared values are where the error cover's flag error_show is read.
        ReceiverGroup group = new ReceiverGroup(null);
        ErrorCover errorCover = new ErrorCover(activity);
        group.addReceiver("error_cover", errorCover);
        PlayerManager manager = PlayerManager.getInstance();
        manager.setReceiverGroup(group);
        try {
            // An empty source fails to start and raises the error cover.
            manager.startPlay(container, new DataSource(""));
            assertFalse(manager.isPlaying());
            assertTrue(group.getGroupValue().getBoolean("error_show"));

            // While the error cover shows, even a non-empty source does not start playing.
            manager.startPlay(container, new DataSource("http://127.0.0.1/v.mp4"));
            assertFalse(manager.isPlaying());

            // The retry click both starts playback and hides the error cover.
            errorCover.getView().findViewById(R.id.iv_retry).performClick();
            assertTrue(manager.isPlaying());
            assertFalse(group.getGroupValue().getBoolean("error_show"));
        } finally {
            // PlayerManager is a shared instance, so it is released even when an assertion fails.
            manager.release();
        }
    }
}
