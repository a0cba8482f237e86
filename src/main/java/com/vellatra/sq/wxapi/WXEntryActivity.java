package com.vellatra.sq.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.vellatra.sq.events.ShareCompleteEvent;
import com.vellatra.sq.events.WeChatLoginEvent;
import com.vellatra.sq.thirdparty.WeChatHelper;
import com.vellatra.sq.util.RxBus;

/**
 * WeChat returns here after a login or a share. A granted login sends its auth code to
 * LoginActivity as a WeChatLoginEvent; a share that went through is told as a ShareCompleteEvent.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatHelper.getApi(this).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            RxBus.post(new WeChatLoginEvent(((SendAuth.Resp) resp).code));
        } else if (resp instanceof SendMessageToWX.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            RxBus.post(new ShareCompleteEvent());
        }
        finish();
    }
}
