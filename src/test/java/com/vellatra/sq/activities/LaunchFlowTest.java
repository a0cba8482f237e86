/*
 * Checks where the splash screen leads and how the welcome pager ends. A TestScheduler is
 * installed as RxJava's computation scheduler, so the splash delay passes only when the test
 * advances the clock. LaunchState's first-open flag picks the route: when it is set, the splash
 * waits 800 ms and opens the welcome pages. Once the welcome screen has been left, the flag is
 * stored as false, and the splash waits 1200 ms and opens the main screen. The handler is reset
 * after each test so later tests get the real schedulers back.
 */
package com.vellatra.sq.activities;

import static com.vellatra.sq.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.vellatra.sq.R;
import com.vellatra.sq.others.LaunchState;
import com.vellatra.sq.util.SharedPrefsHelper;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Splash -> Welcome on a first launch, Welcome -> Main, and Splash -> Main on a later one. */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private Intent splashLeadsTo(long afterMs) {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing to one millisecond short of the delay, e.g. 799 of 800, proves nothing starts
        // early. The last millisecond then fires it, and idling the main looper runs the posted
        // start and finish.
        clock.advanceTimeBy(afterMs - 1, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        clock.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsWelcomeWhoseLastNextOpensMain() {
        LaunchState.getInstance().setFirstOpenApp(true);
        Intent next = splashLeadsTo(800);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        ViewPager pager = welcome.findViewById(R.id.view_pager);
        tap(welcome.findViewById(R.id.chip_next));
        tap(welcome.findViewById(R.id.chip_next));
        // Two taps move the pager from page 0 to page 2 without leaving the screen; the third tap
        // opens the main screen instead.
        assertEquals(2, pager.getCurrentItem());
        assertNull(shadowOf(welcome).getNextStartedActivity());

        tap(welcome.findViewById(R.id.chip_next));
        assertEquals(MainActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void skipEndsWelcomeAndLaterLaunchesGoStraightToMain() {
        LaunchState.getInstance().setFirstOpenApp(true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        tap(welcome.findViewById(R.id.chip_skip));
        assertEquals(MainActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // kept as a boolean, so the next process start reads it back
        assertFalse(SharedPrefsHelper.getInstance().getBoolean("key_first_open_app", true));

        // The skip stored the flag as false, so this splash takes the later-launch route with its
        // 1200 ms delay.
        Intent next = splashLeadsTo(1200);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
