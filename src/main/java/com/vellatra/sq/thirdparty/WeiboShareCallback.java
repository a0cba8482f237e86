/*
 * Receives Weibo share outcomes and logs each one. Only success posts a ShareCompleteEvent on
 * RxBus, so cancel and failure never reach its subscribers.
 */
package com.vellatra.sq.thirdparty;

import android.util.Log;

import com.sina.weibo.sdk.share.WbShareCallback;
import com.vellatra.sq.events.ShareCompleteEvent;
import com.vellatra.sq.util.RxBus;

public class WeiboShareCallback implements WbShareCallback {
  @Override
  public void onWbShareSuccess() {
    Log.i("onWbShareSuccess", "成功");
    RxBus.post(new ShareCompleteEvent());
  }

  @Override
  public void onWbShareCancel() {
    Log.i("onWbShareCancel", "取消");
  }

  @Override
  public void onWbShareFail() {
    Log.i("onWbShareFail", "失败");
  }
}
