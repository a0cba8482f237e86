/*
 * Static entry points that set up the share SDKs, open the share bottom sheet, and route Activity
 * callbacks to the Weibo and QQ handlers. initSdks stores the application context and runs
 * WeiboHelper.getAuthInfo, which builds the Weibo AuthInfo and installs the Weibo SDK on its first
 * call. The host Activity forwards onNewIntent and onActivityResult here so that pending share or
 * login results reach their SDK.
 */
package com.vellatra.sq.thirdparty;

import android.content.Context;
import android.content.Intent;

import com.vellatra.sq.R;

import java.util.ArrayList;
import java.util.List;

public class ThirdPartyShare {

  /**
   * 初始化各个分享途径的 SDK
   */
  public static void initSdks(Context context) {
    AppContext.setContext(context.getApplicationContext());
    // weibo
    WeiboHelper.getAuthInfo(context);
  }

  /**
   * 显示分享Dialog
   */
  public static void showShareDialog(Context context, ShareBottomDialog.ShareListener listener) {
    new ShareBottomDialog(context, listener).show();
  }

  /**
   * 显示默认分享Dialog
   */
  public static void showShareDialogWithDefaults(Context context, ShareBottomDialog.ShareListener listener) {
    // Fixed default entries, shown in this order: copy text, report, add to favorites.
    List<ShareItem> items = new ArrayList<>();
    items.add(new ShareItem(R.drawable.ic_share_copy, "复制文字"));
    items.add(new ShareItem(R.drawable.ic_share_report, "举报"));
    items.add(new ShareItem(R.drawable.ic_share_addcollection, "收藏"));
    new ShareBottomDialog(context, listener, items).show();
  }

  /**
   * 各个分享途径 Sdk 的 handleNewIntent 方法
   */
  public static void handleNewIntent(Intent intent) {
    // weibo
    WeiboHelper.handleShareResult(intent);
    // qq
    QqShare.handleIntent(intent);
  }

  public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
    // qq
    QqShare.onActivityResult(requestCode, resultCode, data);
    // weibo
    WeiboHelper.authorizeCallback(requestCode, resultCode, data);
  }
}
