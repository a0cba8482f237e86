/*
 * Follows app links through SchemeFilterActivity, checking that the manifest routes a browsable
 * VIEW intent to it, that a path opens the screen it names and that a link with no path opens
 * MainActivity with CLEAR_TOP. In both cases the filter activity finishes.
 */
package com.vellatra.sq.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.vellatra.sq.Screens;
import com.vellatra.sq.activities.MainActivity;
import com.vellatra.sq.activities.user.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** App links: SchemeFilterActivity hands the link to ARouter, an empty path opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    private static Activity follow(String link) {
        // The BROWSABLE category is added because links followed from a browser carry it.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Resolving through the package manager proves the manifest's intent filter, not the test,
        // chooses SchemeFilterActivity.
        assertEquals(SchemeFilterActivity.class.getName(),
                host.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        return Robolectric.buildActivity(SchemeFilterActivity.class, view).setup().get();
    }

    @Test
    public void aLinkOpensTheScreenItNamesAndAnEmptyPathTheMainScreen() throws Exception {
        // Routes are set up before any link is handed on.
        Screens.routes();
        Activity user = follow("qfgn://app.example/activity/user");
        assertEquals(UserActivity.class.getName(), Screens.next(user).getComponent().getClassName());
        assertTrue(user.isFinishing());

        Activity home = follow("qfgn://app.example");
        Intent main = Screens.next(home);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // CLEAR_TOP brings an existing main screen forward rather than stacking another.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(home.isFinishing());
    }
}
