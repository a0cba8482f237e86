/*
 * Wraps the WeChat open SDK behind a lazily created singleton that holds one IWXAPI. getApi
 * creates and registers that API on first use. login and shareWebpage both go through getApi, stop
 * with a toast when the WeChat client is missing, and otherwise send a request. handleIntent
 * passes callbacks to the same API field, so getApi must have run earlier in the process for that
 * field to be set. compressThumb shrinks share thumbnails before they are attached.
 */
package com.vellatra.sq.thirdparty;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WeChatHelper {

  /**
   * Created once by getApi and reused for every later request.
   */
  private IWXAPI api;

  /**
   * Double-checked locking keeps concurrent first calls from building two helpers.
   */
  public static WeChatHelper getInstance() {
    if (instance == null) {
      synchronized (WeChatHelper.class) {
        if (instance == null) {
          instance = new WeChatHelper();
        }
      }
    }
    return instance;
  }

  private static WeChatHelper instance;

  public static IWXAPI getApi(Context context) {
    WeChatHelper helper = getInstance();
    if (helper.api == null) {
      // Only the first caller's context is used here; later calls ignore their context and get the
      // cached API.
      helper.api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
      helper.api.registerApp("YOUR_WECHAT_APP_ID");
    }
    return helper.api;
  }

  public static void handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
    getInstance().api.handleIntent(intent, eventHandler);
  }

  /**
   * 登录微信
   */
  public static void login(Context context) {
    IWXAPI api = getApi(context);

    if (!api.isWXAppInstalled()) {
      Toast.makeText(context, "您还未安装微信客户端！", Toast.LENGTH_SHORT).show();
      return;
    }

    SendAuth.Req req = new SendAuth.Req();
    // Requests the user-info scope; under OAuth the state value is echoed back in the auth
    // response so the handler can match it.
    req.scope = "snsapi_userinfo";
    req.state = "sq";
    api.sendReq(req);
  }

  /**
   * 发送微信网页
   */
  public static void shareWebpage(Context context, int wxshareType, String title, String webUrl, Bitmap icon) {
    IWXAPI api = getApi(context);

    if (!api.isWXAppInstalled()) {
      Toast.makeText(context, "您还未安装微信客户端！", Toast.LENGTH_SHORT).show();
      return;
    }

    WXWebpageObject webpage = new WXWebpageObject();
    webpage.webpageUrl = webUrl;
    WXMediaMessage wxMediaMessage = new WXMediaMessage(webpage);
    // 发布的标题
    wxMediaMessage.title = title;
    // 发布内容
    wxMediaMessage.description = "叮咚！发现了二次元热爱者们都在玩的app！是否捕捉？\n" + "\t" + "超多的动漫短视频！福利不限量以及还有一堆跟你一样的动漫热爱者都在这里愉♂快♂玩♂耍♂。\n" + "\t" + "快来加入这个超有爱的二次元热爱者社区吧！就差你了！(`・ω・´) ";

    if (icon != null) {
      wxMediaMessage.thumbData = compressThumb(icon, false);
    }

    SendMessageToWX.Req req = new SendMessageToWX.Req();
    // The current time in milliseconds gives each request its own transaction id, which lets the
    // response be matched to it.
    req.transaction = String.valueOf(System.currentTimeMillis());
    req.message = wxMediaMessage;
    // Any wxshareType other than 0, 1 or 2 leaves scene at the request's default value.
    if (wxshareType == 0) {
      // 分享到好友
      req.scene = SendMessageToWX.Req.WXSceneSession;
    } else if (wxshareType == 1) {
      // 朋友圈
      req.scene = SendMessageToWX.Req.WXSceneTimeline;
    } else if (wxshareType == 2) {
      // 收藏
      req.scene = SendMessageToWX.Req.WXSceneFavorite;
    }

    api.sendReq(req);
  }

  /**
   * Starts from a lossless PNG. While the bytes exceed 32 * 1024, it re-encodes as JPEG at quality
   * 100, 90, and so on, stopping at the first result within the limit. The loop ends once options
   * reaches 10, so 20 is the lowest quality tried and the result can still exceed 32 KB. Example:
   * JPEG at 100 gives 35 KB, so it retries at 90, gets 28 KB and returns those bytes.
   */
  private static byte[] compressThumb(Bitmap bitmap, boolean canRecycle) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
    int options = 100;
    while (baos.toByteArray().length > 32 * 1024 && options != 10) {
      baos.reset();
      bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos); //这里压缩options%，把压缩后的数据存放到baos中
      options -= 10; //每次都减少10
    }

    // shareWebpage passes false, which leaves the caller's bitmap usable afterwards.
    if (canRecycle) {
      bitmap.recycle();
    }

    // The copy is taken before close; closing a ByteArrayOutputStream does not discard its data.
    byte[] bytes = baos.toByteArray();

    try {
      baos.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return bytes;
  }
}
