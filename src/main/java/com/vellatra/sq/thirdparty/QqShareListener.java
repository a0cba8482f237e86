package com.vellatra.sq.thirdparty;

import android.util.Log;

import com.vellatra.sq.events.ShareCompleteEvent;
import com.vellatra.sq.util.RxBus;

public class QqShareListener implements com.tencent.tauth.b {
    @Override
    public void a(Object o) {
        RxBus.post(new ShareCompleteEvent());
        Log.i("onComplete", o.toString());
    }

    @Override
    public void a(com.tencent.tauth.d e) {
        Log.i("onError", e.a + "，" + e.b + "；" + e.c);
    }

    @Override
    public void b() {
        Log.i("onCancel", "QQ分享取消");
    }
}
