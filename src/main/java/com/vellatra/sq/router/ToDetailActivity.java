package com.vellatra.sq.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.a.b;
import com.alibaba.android.arouter.facade.a_2;

public class ToDetailActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String type = getIntent().getStringExtra("extra_type");
        final String json = getIntent().getStringExtra("extra_json");
        com.alibaba.android.arouter.a.a_2.a().a("/activity/main")
                .a(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .a(this, new b() {
                    @Override
                    public void d(a_2 postcard) {
                        route(type, json);
                    }
                });
        finish();
    }

    private void route(String type, String json) {
        if ("post".equals(type)) {
            com.alibaba.android.arouter.a.a_2.a().a("/activity/postdetail")
                    .a("extra_post_string", json)
                    .j();
        } else if ("remind".equals(type)) {
            String remindType = getIntent().getStringExtra("extra_remind_type");
            if ("comment".equals(remindType)) {
                com.alibaba.android.arouter.a.a_2.a().a("/activity/comment")
                        .a("extra_json", json)
                        .j();
            } else if ("follow".equals(remindType)) {
                com.alibaba.android.arouter.a.a_2.a().a("/activity/relationship")
                        .a("extra_is_self", true)
                        .a("extrs_is_follow_list", false)
                        .j();
            } else {
                com.alibaba.android.arouter.a.a_2.a().a("/activity/remind")
                        .a("extra_json", json)
                        .a("extra_remind_type", remindType)
                        .j();
            }
        }
    }
}
