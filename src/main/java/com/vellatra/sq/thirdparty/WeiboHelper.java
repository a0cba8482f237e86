/*
 * Singleton wrapper around the Weibo SDK that holds the AuthInfo, the current SsoHandler for login
 * and the current WbShareHandler for sharing. getAuthInfo builds the AuthInfo and installs the SDK
 * only once. login and shareWebpage each replace their handler with a new one tied to the calling
 * Activity. authorizeCallback and handleShareResult later pass Activity results and new intents to
 * whichever handler was set last, and do nothing if none was set.
 */
package com.vellatra.sq.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

public class WeiboHelper {

  private static WeiboHelper instance;
  /**
   * Built once by getAuthInfo; its scopes and redirect address stay fixed for the rest of the
   * process.
   */
  private AuthInfo authInfo;
  private WbShareHandler shareHandler;
  private SsoHandler ssoHandler;

  public static WeiboHelper getInstance() {
    if (instance == null) {
      synchronized (WeiboHelper.class) {
        if (instance == null) {
          instance = new WeiboHelper();
        }
      }
    }
    return instance;
  }

  /**
   * Only the first call builds the AuthInfo and installs the SDK; later calls return the cached
   * object and ignore their context.
   */
  public static AuthInfo getAuthInfo(Context context) {
    WeiboHelper helper = getInstance();
    if (helper.authInfo == null) {
      // Comma-separated list of the eight permission scopes requested during authorization.
      String scopes = "email" + "," +
        "direct_messages_read" + "," +
        "direct_messages_write" + "," +
        "friendships_groups_read" + "," +
        "friendships_groups_write" + "," +
        "statuses_to_me_read" + "," +
        "follow_app_official_microblog" + "," +
        "invitation_write";
      helper.authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY",
        "http://203.0.113.10:8888/api/get_weibo_authorize", scopes);

      WbSdk.install(context, helper.authInfo);
    }
    return helper.authInfo;
  }

  /**
   * 启动新浪微博登录
   */
  public static void login(Activity activity) {
    WeiboHelper helper = getInstance();
    // Each login replaces the stored SsoHandler, so any later result goes to the handler of the
    // newest login.
    helper.ssoHandler = new SsoHandler(activity);
    helper.ssoHandler.authorize(new WeiboAuthCallback(activity));
  }

  /**
   * 新浪微博登录回调
   */
  public static void authorizeCallback(int requestCode, int resultCode, Intent data) {
    WeiboHelper helper = getInstance();
    // Null until login has run at least once; until then, results are dropped here.
    if (helper.ssoHandler != null) {
      helper.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }
  }

  /**
   * 注册微博API分享 (for each share, so that its answer returns to the screen that made it)
   */
  public static void registerShare(Activity activity) {
    WeiboHelper helper = getInstance();
    helper.shareHandler = new WbShareHandler(activity);
    helper.shareHandler.registerApp();
  }

  /**
   * 处理新浪分享回调
   */
  public static void handleShareResult(Intent intent) {
    WeiboHelper helper = getInstance();
    // Null before the first share; in that case the intent is ignored and no WeiboShareCallback
    // runs.
    if (helper.shareHandler != null) {
      helper.shareHandler.doResultIntent(intent, new WeiboShareCallback());
    }
  }

  /**
   * 创建媒体消息
   * @param shareTitle 分享标题
   */
  private static WebpageObject buildWebpageObject(String shareTitle, String content, String url, String shareTag, Bitmap bmp) {
    WebpageObject mediaObject = new WebpageObject();
    // A fresh GUID for each object gives each shared webpage its own identifier.
    mediaObject.identify = Utility.generateGUID();
    mediaObject.title = shareTitle;
    mediaObject.description = content;
    mediaObject.setThumbImage(bmp);
    mediaObject.actionUrl = url;
    mediaObject.defaultText = shareTag;
    return mediaObject;
  }

  /**
   * 分享链接
   * @param shareTitle 分享标题
   */
  public static void shareWebpage(Activity activity, String shareTitle, String content, String url, String defaultText, Bitmap image) {
    // Must come first, because the shareMessage call below uses the handler this call creates.
    registerShare(activity);
    // 1. 初始化微博的分享消息
    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
    weiboMessage.mediaObject = buildWebpageObject(shareTitle, content, url, defaultText, image);
    // 2. 初始化从第三方到微博的消息请求
    getInstance().shareHandler.shareMessage(weiboMessage, false);
  }
}
