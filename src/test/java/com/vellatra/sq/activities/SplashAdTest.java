/*
 * Drives the splash ad screen under Robolectric, with RxJava's computation scheduler swapped for a
 * TestScheduler so the screen's countdown only moves when a test advances the clock. Each launch
 * waits until the banner cache holds a splash banner. The test then advances virtual time and pops
 * the next started activity to see whether, where and how often the screen navigated. The second
 * test relies on the banner that an earlier launch left in the shared cache.
 */
package com.vellatra.sq.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.activities.preview.WebViewActivity;
import com.vellatra.sq.activities.user.ServerScreenTest;
import com.vellatra.sq.others.BannerCache;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest extends ServerScreenTest {
    /**
     * The virtual clock: its time moves only through advanceTimeBy, so no timer built on it fires
     * by itself.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        // Every computation scheduler asked for after this returns the test clock, so this has to
        // run before the screen builds its timer.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void tearDown() throws Exception {
        // Restores the default schedulers so the test clock does not carry into later tests in the
        // same run.
        RxJavaPlugins.reset();
    }

    private SplashAdActivity launch() {
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        // Returns only once the banner fetch has filled the cache, so later steps see the screen
        // after that load.
        Screens.waitUntil(() -> BannerCache.getInstance().getSplashBanner() != null);
        return splash;
    }

    /**
     * Advances the clock by the given seconds, lets pending work run, then pops the next started
     * activity. getNextStartedActivity removes what it returns, so a null from a later call means
     * nothing new was started since the last read.
     */
    private Intent leaveAfter(SplashAdActivity splash, long seconds) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        Screens.settle();
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Skip, or the end of the wait, goes to the main screen, once. */
    @Test
    public void skipOrTheEndGoesToMainOnce() {
        SplashAdActivity splash = launch();
        // One second in, the wait is not over and nothing has been started.
        assertNull(leaveAfter(splash, 1));
        Screens.tap(splash.findViewById(R.id.tv_skip));
        // Skip starts the main screen at once, with no clock advance.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Ten more seconds start nothing, so the countdown that skip cut short never opens the
        // main screen a second time.
        assertNull(leaveAfter(splash, 10));

        splash = launch();
        // A fresh screen left alone reaches the main screen within six seconds of virtual time,
        // and the next ten seconds add no second start.
        assertEquals(MainActivity.class.getName(), leaveAfter(splash, 6).getComponent().getClassName());
        assertNull(leaveAfter(splash, 10));
    }

    /** The banner kept from the last launch shows at once; a tap on it goes to the main screen, which opens its page. */
    @Test
    public void aTapOnTheBannerGoesToMainWhichOpensItsLink() {
        // This first launch runs to its end only to leave a banner in the cache for the next one.
        leaveAfter(launch(), 6);
        // Built without launch(), so there is no wait on the cache; what shows the banner at once
        // is the cached copy.
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        ImageView banner = splash.findViewById(R.id.iv_splash);
        Screens.waitUntil(() -> banner.getDrawable() != null);
        Screens.tap(banner);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main intent carries the banner's link, which here ends in /event.html.
        assertTrue(main.getStringExtra("extra_splash_clicked").endsWith("/event.html"));
        assertTrue(splash.isFinishing());
        assertNull(leaveAfter(splash, 10));

        // The main screen, created from the splash's intent, starts the web page screen with that
        // same link as extra_url.
        Intent page = Screens.next(Robolectric.buildActivity(MainActivity.class, main).setup().get());
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(main.getStringExtra("extra_splash_clicked"), page.getStringExtra("extra_url"));
    }
}
