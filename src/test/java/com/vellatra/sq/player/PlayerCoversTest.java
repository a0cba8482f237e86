package com.vellatra.sq.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.f.m;
import com.vellatra.sq.R;
import com.vellatra.sq.player.cover.ErrorCover;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerCoversTest {

    /** After a player error nothing plays until the error cover's retry. */
    @Test
    public void errorCoverHoldsPlaybackUntilRetry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        m group = new m(null);
        ErrorCover errorCover = new ErrorCover(activity);
        group.c("error_cover", errorCover);
        PlayerManager manager = PlayerManager.getInstance();
        manager.addPlayerListener(group);
        try {
            manager.startPlay(container, new DataSource(""));
            assertFalse(manager.isPlaying());
            assertTrue(group.a().b("error_show"));

            manager.startPlay(container, new DataSource("http://127.0.0.1/v.mp4"));
            assertFalse(manager.isPlaying());

            errorCover.d().findViewById(R.id.iv_retry).performClick();
            assertTrue(manager.isPlaying());
            assertFalse(group.a().b("error_show"));
        } finally {
            manager.release();
        }
    }

    /** The full screen hears the controller's back and screen-switch clicks. */
    @Test
    public void listPlayerPassesBackAndSwitchToItsScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        final List<String> heard = new ArrayList<>();
        ListPlayer player = ListPlayer.get();
        try {
            player.attachContainer(container, false);
            player.bind(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            player.addListener(new PlayerListener() {
                @Override
                public void onBack() {
                    heard.add("back");
                }

                @Override
                public void onRefresh() {
                    heard.add("switch");
                }
            });
            container.findViewById(R.id.iv_switch_screen).performClick();
            ShadowLooper.idleMainLooper();
            container.findViewById(R.id.iv_back).performClick();
            assertEquals(List.of("switch", "back"), heard);
        } finally {
            player.release();
        }
    }
}
