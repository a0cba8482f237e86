package com.vellatra.sq.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.a.b;
import com.alibaba.android.arouter.facade.a_2;

public class SchemeFilterActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = this.getIntent().getData();
        if (uri != null) {
            if (TextUtils.isEmpty(uri.getPath())) {
                uri = Uri.parse("qfgn://app.example/activity/main");
                com.alibaba.android.arouter.a.a_2.a().a(uri)
                        .a(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .a(this, new b() {
                            @Override
                            public void d(a_2 postcard) {
                                SchemeFilterActivity.this.finish();
                            }
                        });
            } else {
                com.alibaba.android.arouter.a.a_2.a().a(uri).a(this, new b() {
                    @Override
                    public void d(a_2 postcard) {
                        SchemeFilterActivity.this.finish();
                    }
                });
            }
        } else {
            this.finish();
        }
    }
}
