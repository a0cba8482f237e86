/*
 * Starts each web screen with a URL from a bare host activity, builds the started screen from the
 * intent it sent, and checks that its WebView loaded that URL and that a title reported through
 * the WebView's chrome client appears in the toolbar.
 */
package com.vellatra.sq.activities.preview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.vellatra.sq.R;
import com.vellatra.sq.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web screens load the page of the URL they are started with and show its title. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private static void assertShowsPage(Class<? extends Activity> screen, Activity from, String url) {
        // The screen is built from the intent that Screens.next returns for the host activity,
        // which is why each start call is followed by its check before the next start.
        Activity page = Robolectric.buildActivity(screen, Screens.next(from)).setup().get();
        WebView webView = page.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // Feeds a title through the chrome client the screen installed on its WebView, as a
        // loading page would report it.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "积分规则");
        assertEquals("积分规则", ((TextView) page.findViewById(R.id.tv_title_toolbar)).getText().toString());
    }

    @Test
    public void webViewAndWebTaskShowTheirPages() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.start(from, "http://127.0.0.1/rule.html");
        assertShowsPage(WebViewActivity.class, from, "http://127.0.0.1/rule.html");
        WebTaskActivity.start(from, "http://127.0.0.1/mission.html");
        assertShowsPage(WebTaskActivity.class, from, "http://127.0.0.1/mission.html");
    }
}
