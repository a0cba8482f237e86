package com.vellatra.sq.activities.preview;

import android.content.Context;
import android.content.Intent;

/**
 * The tasks web page: a WebViewActivity of its own, started from the user's page.
 */
public class WebTaskActivity extends WebViewActivity {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebTaskActivity.class);
        intent.putExtra("extra_url", url);
        context.startActivity(intent);
    }
}
