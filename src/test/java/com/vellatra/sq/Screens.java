package com.vellatra.sq;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.vellatra.sq.backend.BackendServer;
import com.vellatra.sq.data.models.UserProfile;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.others.UserSession;

import io.reactivex.Flowable;
import io.reactivex.subscribers.TestSubscriber;

import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.shadows.ShadowLooper;

/**
 * What the screen tests share: the clock run until something shows, a user's tap, a login through
 * the app's own calls against the backend stand-in, and ARouter's route table.
 */
public final class Screens {
    private static boolean routed;

    private Screens() {
    }

    /** Runs the main looper (and lets the io threads answer) until the condition holds, 20 s at most. */
    public static void waitUntil(BooleanSupplier condition) {
        for (int waited = 0; waited < 20000; waited += 10) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets pending work settle for a while (for checks that nothing more happens). */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() >= end);
    }

    /**
     * A tap as a user makes it: ButterKnife's debouncing lets one click through per frame. Its
     * static gate is opened by a post to the main looper, which a test that ends right after a
     * click leaves behind for the next test's fresh looper: the gate is opened here first.
     */
    public static void tap(View view) {
        try {
            java.lang.reflect.Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("not clickable: " + view, view.performClick());
        ShadowLooper.idleMainLooper();
    }

    /** The activity the given one started next, waiting for it. */
    public static Intent next(Activity activity) {
        Intent[] found = new Intent[1];
        waitUntil(() -> (found[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return found[0];
    }

    /** The answer of a repository call (they answer on the main looper), failing on its error. */
    public static <T> T await(Flowable<T> flowable) {
        TestSubscriber<T> subscriber = flowable.test();
        waitUntil(() -> subscriber.completions() + subscriber.errorCount() > 0);
        subscriber.assertNoErrors();
        return subscriber.values().isEmpty() ? null : subscriber.values().get(0);
    }

    /** Logs the phone's user in as LoginActivity does at its end: token and profile in the session. */
    public static UserProfile logIn(BackendServer server, String phone) {
        await(ContentRepository.sendVerifyCode(phone));
        UserSession.getInstance().setToken(await(ContentRepository.register(phone, server.smsInbox(phone))));
        UserProfile me = await(ContentRepository.getCurrentUser());
        UserSession.getInstance().setProfile(me);
        return me;
    }

    /** Ends any session a test left. */
    public static void logOut() {
        if (UserSession.getInstance().isLoggedIn()) UserSession.getInstance().logout();
    }

    /**
     * ARouter's generated route groups: on a device its init finds them by scanning the dex files,
     * which Robolectric has not, so they are handed over through its public addRouteGroup. Call it
     * in each test that routes.
     */
    public static void routes() throws Exception {
        // ARouter starts screens from the app of its first init, one test's; this test's app from now
        java.lang.reflect.Field app = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        app.setAccessible(true);
        app.set(null, org.robolectric.RuntimeEnvironment.getApplication());
        if (routed) return;
        for (String group : new String[]{"activity", "arouter"}) {
            ARouter.getInstance().addRouteGroup((IRouteGroup) Class.forName(
                    "com.alibaba.android.arouter.routes.ARouter$$Group$$" + group).newInstance());
        }
        java.lang.reflect.Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
                .getDeclaredMethod("afterInit");
        afterInit.setAccessible(true);
        afterInit.invoke(null);
        routed = true;
    }
}
