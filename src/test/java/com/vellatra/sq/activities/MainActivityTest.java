/*
 * Checks MainActivity's tab pages. fromWelcome() reaches the main screen the way a first launch
 * does: it skips the welcome pages and starts MainActivity with the intent that produced.
 * Selecting each page tab must show exactly its fragment and hide the other three, while the
 * publish tab at index 2 starts PublishActivity instead. The last test detaches and reattaches the
 * home and message fragments and checks that their rebuilt ViewPagers fill their pages again.
 */
package com.vellatra.sq.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.vellatra.sq.R;
import com.vellatra.sq.Screens;
import com.vellatra.sq.activities.user.ServerScreenTest;
import com.vellatra.sq.fragments.HomeFragment;
import com.vellatra.sq.fragments.MessageFragment;
import com.vellatra.sq.fragments.MyFragment;
import com.vellatra.sq.fragments.topic.TopicFragment;
import com.vellatra.sq.others.LaunchState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen reached from the welcome pages: a page for each tab. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerScreenTest {
    private static MainActivity fromWelcome() {
        LaunchState.getInstance().setFirstOpenApp(true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Screens.tap(welcome.findViewById(R.id.chip_skip));
        Intent main = Screens.next(welcome);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    @Test
    public void eachTabShowsItsPage() {
        MainActivity main = fromWelcome();
        TabLayout tabs = main.findViewById(R.id.tab_layout_main);
        // Index i of this array is tab i. The fragments are tagged page0 to page3 and skip the
        // publish tab, so tab 3 shows page2 and tab 4 shows page3.
        Class<?>[] pages = {HomeFragment.class, TopicFragment.class, null, MessageFragment.class, MyFragment.class};
        for (int tab = 0; tab < pages.length; tab++) {
            if (pages[tab] == null) continue; // the publish tab opens a screen, not a page
            tabs.getTabAt(tab).select();
            Screens.settle();
            for (int i = 0; i < 4; i++) {
                Fragment page = main.getSupportFragmentManager().findFragmentByTag("page" + i);
                // The simple name labels any failure; each page must be visible exactly when its
                // class is the selected tab's class.
                assertEquals(page.getClass().getSimpleName(), page.getClass() == pages[tab], !page.isHidden());
            }
        }
        tabs.getTabAt(2).select();
        assertEquals(PublishActivity.class.getName(), Screens.next(main).getComponent().getClassName());
        assertFalse(main.isFinishing());
    }

    /** A new intent before any Weibo share has been made leaves the screen running. */
    @Test
    public void aNewIntentBeforeAnyWeiboShareIsTakenQuietly() {
        MainActivity main = fromWelcome();
        main.onNewIntent(new Intent(main, MainActivity.class));
        assertFalse(main.isFinishing());
    }

    /** The page's view made anew (detached and attached again), shown: its pager's page views. */
    private static int pagesOfANewView(MainActivity main, String tag, int pager) {
        Fragment page = main.getSupportFragmentManager().findFragmentByTag(tag);
        // Detaching destroys the fragment's view and attaching builds a new one, so the pager's
        // child count reflects only what the new view creates.
        main.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(page).show(page).commitNow();
        Screens.settle();
        return ((ViewPager) page.getView().findViewById(pager)).getChildCount();
    }

    @Test
    public void homeAndMessagePagesMadeAnewShowTheirPagersPagesAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle();
        assertEquals(4, pagesOfANewView(main, "page0", R.id.view_pager)); // all four feeds are kept
        ((TabLayout) main.findViewById(R.id.tab_layout_main)).getTabAt(3).select();
        Screens.settle();
        // Tab 3 selects the message fragment, tagged page2; its rebuilt message pager must hold
        // two pages.
        assertEquals(2, pagesOfANewView(main, "page2", R.id.view_pager_message));
    }
}
