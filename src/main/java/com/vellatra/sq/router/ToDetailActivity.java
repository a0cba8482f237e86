/*
 * First opens the main screen with FLAG_ACTIVITY_CLEAR_TOP. Once it has arrived, routes to a
 * screen chosen by the extra_type and extra_json extras that MiMessageReceiver sets. "post" opens
 * the post detail with the JSON. "remind" picks, by extra_remind_type, between the comment screen,
 * the relationship screen and the remind list. Any other type stops at the main screen.
 */
package com.vellatra.sq.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.facade.Postcard;

public class ToDetailActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read into finals so the navigation callback can use them after onCreate returns.
        final String type = getIntent().getStringExtra("extra_type");
        final String json = getIntent().getStringExtra("extra_json");
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/activity/main")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(this, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        // The detail screen is routed only after main has arrived, so it lands on
                        // top of main.
                        route(type, json);
                    }
                });
        // finish() runs right after navigation starts, without waiting for onArrival.
        finish();
    }

    private void route(String type, String json) {
        if ("post".equals(type)) {
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/activity/postdetail")
                    .withString("extra_post_string", json)
                    .navigation();
        } else if ("remind".equals(type)) {
            // The remind subtype is read from the launch intent here instead of being passed in
            // like type and json.
            String remindType = getIntent().getStringExtra("extra_remind_type");
            if ("comment".equals(remindType)) {
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/activity/comment")
                        .withString("extra_json", json)
                        .navigation();
            } else if ("follow".equals(remindType)) {
                // The follow subtype opens the user's own relationship screen and ignores the
                // JSON.
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/activity/relationship")
                        .withBoolean("extra_is_self", true)
                        .withBoolean("extrs_is_follow_list", false)
                        .navigation();
            } else {
                // Any other subtype, including a null one, goes to the remind list with both
                // extras.
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/activity/remind")
                        .withString("extra_json", json)
                        .withString("extra_remind_type", remindType)
                        .navigation();
            }
        }
    }
}
