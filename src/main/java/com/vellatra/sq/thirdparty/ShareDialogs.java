/*
 * Opens a ShareBottomDialog whose item list holds a single "屏蔽" entry with the dislike icon,
 * handing it the given listener unchanged.
 */
package com.vellatra.sq.thirdparty;

import android.app.Activity;

import com.vellatra.sq.R;

import java.util.ArrayList;
import java.util.List;

public class ShareDialogs {

  /**
   * 显示用户主页的分享Dialog：分享途径之外还有“屏蔽”
   */
  public static void show(Activity activity, ShareBottomDialog.ShareListener listener) {
    List<ShareItem> items = new ArrayList<>();
    items.add(new ShareItem(R.drawable.player_god_icon_dislike, "屏蔽"));
    new ShareBottomDialog(activity, listener, items).show();
  }
}
