/*
 * Receives QQ share results. A completed share posts ShareCompleteEvent on RxBus; errors and
 * cancels are only logged.
 */
package com.vellatra.sq.thirdparty;

import android.util.Log;

import com.vellatra.sq.events.ShareCompleteEvent;
import com.vellatra.sq.util.RxBus;

public class QqShareListener implements com.tencent.tauth.IUiListener {
    @Override
    public void onComplete(Object response) {
        // The event is posted before the response is logged.
        RxBus.post(new ShareCompleteEvent());
        Log.i("onComplete", response.toString());
    }

    @Override
    public void onError(com.tencent.tauth.UiError e) {
        Log.i("onError", e.errorCode + "，" + e.errorMessage + "；" + e.errorDetail);
    }

    @Override
    public void onCancel() {
        Log.i("onCancel", "QQ分享取消");
    }
}
