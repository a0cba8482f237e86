/*
 * Receives the result of a Weibo SSO authorization started by WeiboHelper.login. On a valid
 * session it saves the token through AccessTokenKeeper and posts a WeiboLoginEvent carrying the
 * uid and token on RxBus. Every outcome shows a toast. The context is held weakly so that a
 * pending callback does not keep the Activity reachable.
 */
package com.vellatra.sq.thirdparty;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.vellatra.sq.events.WeiboLoginEvent;
import com.vellatra.sq.util.RxBus;

import java.lang.ref.WeakReference;

public class WeiboAuthCallback implements WbAuthListener {

  private WeakReference<Context> contextRef;

  public WeiboAuthCallback(Context context) {
    this.contextRef = new WeakReference<>(context);
  }

  @Override
  public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
    // An invalid session skips both saving the token and posting the event, yet the success toast
    // below still shows.
    if (oauth2AccessToken.isSessionValid()) {
      AccessTokenKeeper.writeAccessToken(contextRef.get(), oauth2AccessToken);
      RxBus.post(new WeiboLoginEvent(oauth2AccessToken.getUid(), oauth2AccessToken.getToken()));
    }
    Toast.makeText(contextRef.get(), "授权成功", Toast.LENGTH_SHORT).show();
    // the token itself is kept out of the log
    Log.i("onSuccess", "uid=" + oauth2AccessToken.getUid());
  }

  @Override
  public void cancel() {
    Log.i("cancel", "取消授权");
    Toast.makeText(contextRef.get(), "取消授权", Toast.LENGTH_LONG).show();
  }

  @Override
  public void onFailure(WbConnectErrorMessage errorMessage) {
    Log.i("onFailure", errorMessage.getErrorMessage());
    Toast.makeText(contextRef.get(), errorMessage.getErrorMessage(), Toast.LENGTH_LONG).show();
  }
}
