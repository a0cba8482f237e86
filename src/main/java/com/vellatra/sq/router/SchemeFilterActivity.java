/*
 * Trampoline activity for incoming URI links. It hands the intent's data URI to ARouter and
 * finishes once the target has been reached. A URI with an empty path is replaced by the fixed
 * main-screen URI and opened with FLAG_ACTIVITY_CLEAR_TOP. An intent without data just finishes.
 */
package com.vellatra.sq.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.facade.Postcard;

public class SchemeFilterActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = this.getIntent().getData();
        if (uri != null) {
            // A link with only a scheme and host carries no route, so it falls back to the main
            // screen.
            if (TextUtils.isEmpty(uri.getPath())) {
                uri = Uri.parse("qfgn://app.example/activity/main");
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build(uri)
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation(this, new NavCallback() {
                            @Override
                            public void onArrival(Postcard postcard) {
                                // Finishing waits for onArrival, so this activity stays until the
                                // target route has been reached.
                                SchemeFilterActivity.this.finish();
                            }
                        });
            } else {
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build(uri).navigation(this, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        SchemeFilterActivity.this.finish();
                    }
                });
            }
        } else {
            this.finish();
        }
    }
}
