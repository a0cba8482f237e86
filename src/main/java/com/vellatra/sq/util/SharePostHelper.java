/*
 * Sends a post, a reply or the app itself to a share helper chosen by an int type: 0 shares an
 * image list and 1 a web page through QqShare, 2 and 3 a web page through WeChatHelper, and 4 a
 * web page through WeiboHelper. For post and reply shares of types 2 to 4, the image is first
 * loaded as a bitmap by Glide and the share runs in the load callback, after the method has
 * returned. handleMenuAction turns a share menu item's label into a collect, report or copy
 * action, and copyText puts text on the clipboard. sharePost also records the shared post's uuid
 * in UserSession.
 */
package com.vellatra.sq.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.vellatra.sq.R;
import com.vellatra.sq.activities.JubaoActivity;
import com.vellatra.sq.activities.LoginActivity;
import com.vellatra.sq.data.models.Post;
import com.vellatra.sq.data.models.PostChildren;
import com.vellatra.sq.data.models.ReplyContent;
import com.vellatra.sq.data.models.ResponseWrapper;
import com.vellatra.sq.data.repository.ContentRepository;
import com.vellatra.sq.data.repository.RxTransformers;
import com.vellatra.sq.others.UserSession;
import com.vellatra.sq.thirdparty.QqShare;
import com.vellatra.sq.thirdparty.ShareItem;
import com.vellatra.sq.thirdparty.WeChatHelper;
import com.vellatra.sq.thirdparty.WeiboHelper;

import java.util.ArrayList;

/**
 * Post 分享助手类
 */
public class SharePostHelper {

    // 分享 app 时使用的文字
    private static final String SHARE_APP_TEXT = "\u53ee\u549a\uff01\u53d1\u73b0\u4e86\u4e8c\u6b21\u5143\u70ed\u7231\u8005\u4eec\u90fd\u5728\u73a9\u7684app\uff01\u662f\u5426\u6355\u6349\uff1f\n\t\u8d85\u591a\u7684\u52a8\u6f2b\u77ed\u89c6\u9891\uff01\u798f\u5229\u4e0d\u9650\u91cf\u4ee5\u53ca\u8fd8\u6709\u4e00\u5806\u8ddf\u4f60\u4e00\u6837\u7684\u52a8\u6f2b\u70ed\u7231\u8005\u90fd\u5728\u8fd9\u91cc\u6109\u2642\u5feb\u2642\u73a9\u2642\u800d\u2642\u3002\n\t\u5feb\u6765\u52a0\u5165\u8fd9\u4e2a\u8d85\u6709\u7231\u7684\u4e8c\u6b21\u5143\u70ed\u7231\u8005\u793e\u533a\u5427\uff01\u5c31\u5dee\u4f60\u4e86\uff01(`\u30fb\u03c9\u30fb\u00b4) ";

    /**
     * 分享帖子
     * 0、1 QQ，2、3 微信，4 微博
     *
     * @param post 分享的帖子
     * @param type 分享类型
     */
    public static void sharePost(final Activity activity, final Post post, final int type) {
        // The image is the first child's cover, or the author's avatar when the post has no
        // children. This one URL serves types 1 to 4; type 0 sends every child's cover instead.
        final String imgUrl;
        if (post.getChildren().size() > 0)
            imgUrl = post.getChildren().get(0).getCover();
        else imgUrl = post.getUser().getAvatar();

        // Set before the type is checked, so it is recorded even for a type that matches no case.
        UserSession.getInstance().sharedPostUuid = post.getUuid();
        final String shareUrl = post.getShareUrl();

        // A type outside 0 to 4 matches no case, so nothing is shared.
        switch (type) {
            case 0: {
                // Covers keep the children's order. A post without children gives an empty list
                // here, not the avatar used by the other types.
                ArrayList<String> imgList = new ArrayList<>();
                for (PostChildren postChildren : post.getChildren()) {
                    imgList.add(postChildren.getCover());
                }
                QqShare.shareImages(activity, post.getDescription(), shareUrl, imgList);
                break;
            }
            case 1: {
                // Sends only the single imgUrl chosen above, with the description as text.
                QqShare.shareWebPage(activity, post.getDescription(), shareUrl, imgUrl);
                break;
            }
            case 2:
            case 3: {
                // The share runs only inside the callback after the bitmap loads, so this method
                // returns before WeChat is opened. A failed load shows a toast and shares nothing.
                // submit() calls back on Glide's thread: the share and toasts go to the main one.
                Glide.with(activity)
                        .asBitmap()
                        .load(imgUrl)
                        .apply(RequestOptions.centerCropTransform())
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                activity.runOnUiThread(() -> ToastUtils.showToast("分享失败，请稍后重试"));
                                // Returning false leaves the usual handling to Glide, which
                                // completes the future that submit() returned; nothing here reads
                                // that future.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // Type 2 maps to 1 and type 3 to 0 as WeChatHelper's second
                                // argument, the same pairing shareApp uses for its cases 2 and 3.
                                activity.runOnUiThread(() -> WeChatHelper.shareWebpage(activity, type == 2 ? 1 : 0, post.getDescription(), shareUrl, bitmap));
                                return false;
                            }
                        }).submit(200, 200);
                break;
            }

            // Unlike types 2 and 3, no centre crop and no size are given, so submit() loads the
            // bitmap at its original size.
            case 4: {
                Glide.with(activity)
                        .asBitmap()
                        .load(imgUrl)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // Toasts are posted to the main thread, as in the WeChat case,
                                // because the callback runs on Glide's thread.
                                activity.runOnUiThread(() -> ToastUtils.showToast("分享失败，请稍后重试"));
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // The author's username is the second argument and a fixed literal
                                // the fifth; what WeiboHelper does with them isn't decided here.
                                activity.runOnUiThread(() -> WeiboHelper.shareWebpage(activity, post.getUser().getUsername(), post.getDescription(), shareUrl, "Default text", bitmap));
                                return false;
                            }
                        }).submit();

                break;
            }
        }
    }

    /**
     * 分享app
     * 0、1 QQ，2、3 微信，4 微博
     *
     * @param type 分享类型
     */
    public static void shareApp(final Activity activity, final int type) {
        // Uses the same type numbers as sharePost, but every case shares the fixed SHARE_APP_TEXT
        // and the download page with the app logo as image. An unmatched type does nothing.
        switch (type) {
            case 0: {
                ArrayList<String> imgList = new ArrayList<>();
                imgList.add("http://cdn.appvendor.example/ic_logo.png");
                // Type 0 sends a one-item list holding the remote logo.
                QqShare.shareImages(activity, SHARE_APP_TEXT, "http://app.appvendor.example/download.html", imgList);
                break;
            }
            case 1: {
                // Goes through shareWebPageWithType and passes 6 as the extra last argument,
                // unlike sharePost's type 1.
                QqShare.shareWebPageWithType(activity, SHARE_APP_TEXT, "http://app.appvendor.example/download.html", "http://cdn.appvendor.example/ic_logo.png", 6);
                break;
            }
            case 2: {
                // Types 2 and 3 need no download: the logo is decoded from the app's own resources
                // on the calling thread, so WeChatHelper is called before shareApp returns.
                WeChatHelper.shareWebpage(activity, 1, SHARE_APP_TEXT, "http://app.appvendor.example/download.html", BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_logo));
                break;
            }
            case 3: {
                WeChatHelper.shareWebpage(activity, 0, SHARE_APP_TEXT, "http://app.appvendor.example/download.html", BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_logo));
                break;
            }

            case 4: {
                // Type 4 loads the logo over the network instead of using the bundled resource, so
                // the share happens later in onResourceReady.
                Glide.with(activity)
                        .asBitmap()
                        .load("http://cdn.appvendor.example/ic_logo.png")
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                ToastUtils.showToast("分享失败，请稍后重试");
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // The app name goes where sharePost passes the author's username,
                                // and a different fixed string fills the fifth argument.
                                WeiboHelper.shareWebpage(activity, activity.getString(R.string.app_name), SHARE_APP_TEXT, "http://app.appvendor.example/download.html", "非战斗人员请迅速撤离", bitmap);
                                return false;
                            }
                        }).submit();

                break;
            }
        }
    }

    /**
     * 分享评论
     * 0、1 QQ，2、3 微信，4 微博
     *
     * @param reply 分享的评论
     * @param type  分享类型
     */
    public static void shareReply(final Activity activity, final Post post, final ReplyContent reply, final int type) {
        // Images are tried in order: the reply's first child cover, then the post's first child
        // cover, then the reply owner's avatar. Example: a text-only reply on a post with two
        // images uses the post's first image.
        final String imgUrl;
        if (reply.getChildren().size() > 0)
            imgUrl = reply.getChildren().get(0).getCover();
        else if (post.getChildren().size() > 0) //如果评论没有图片，则使用动态的图片
            imgUrl = post.getChildren().get(0).getCover();
        else imgUrl = reply.getOwner().getAvatar();

        // Text and link come from the reply, not the post; the post is used only for the image
        // fallback.
        final String text = reply.getContent();
        final String shareUrl = reply.getShareUrl();

        switch (type) {
            case 0: {
                ArrayList<String> imgList = new ArrayList<>();
                // Only the reply's own images are sent, so a reply without images gives an empty
                // list even when the post has images.
                for (PostChildren postChildren : reply.getChildren()) {
                    imgList.add(postChildren.getCover());
                }
                QqShare.shareImages(activity, text, shareUrl, imgList);
                break;
            }
            case 1: {
                QqShare.shareWebPage(activity, text, shareUrl, imgUrl);
                break;
            }
            case 2:
            case 3: {
                // Follows sharePost's types 2 and 3 with the reply's text and URL, but the
                // callbacks call ToastUtils and WeChatHelper directly rather than through
                // activity.runOnUiThread.
                Glide.with(activity)
                        .asBitmap()
                        .load(imgUrl)
                        .apply(RequestOptions.centerCropTransform())
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                ToastUtils.showToast("分享失败，请稍后重试");
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // Type 2 gives 1 and type 3 gives 0, as in sharePost.
                                WeChatHelper.shareWebpage(activity, type == 2 ? 1 : 0, text, shareUrl, bitmap);
                                return false;
                            }
                        }).submit(200, 200);
                break;
            }

            case 4: {
                // Original-size load with no crop, as in sharePost's type 4.
                Glide.with(activity)
                        .asBitmap()
                        .load(imgUrl)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                ToastUtils.showToast("分享失败，请稍后重试");
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // The app name, not the reply owner's name, goes in the second
                                // argument.
                                WeiboHelper.shareWebpage(activity, activity.getString(R.string.app_name), text, shareUrl, "Default text", bitmap);
                                return false;
                            }
                        }).submit();

                break;
            }
        }
    }

    /**
     * 处理菜单点击
     */
    public static void handleMenuAction(final Context context, ShareItem shareItem, final Post post) {
        // The switch compares the item's label text, so only the exact strings 收藏, 举报 and 复制文字
        // trigger anything; any other label is ignored.
        switch (shareItem.getLabel()) {
            case "收藏": {
                // Collecting needs a logged-in user, whose profile id is sent with the post id; a
                // guest is sent to LoginActivity and no request is made.
                if (!UserSession.getInstance().isLoggedIn()) {
                    LoginActivity.start(context);
                    return;
                }
                ContentRepository.addToCollection(
                        post.getId(),
                        UserSession.getInstance().getProfile().getId()
                ).subscribe(new io.reactivex.functions.Consumer<ResponseWrapper>() {
                    @Override
                    public void accept(ResponseWrapper responseWrapper) throws Exception {
                        // Shows the success toast; errors go to
                        // RxTransformers.toastErrorConsumer().
                        ToastUtils.showToast("收藏成功");
                    }
                }, RxTransformers.toastErrorConsumer());
                break;
            }
            case "举报": {
                // Reporting needs no login. The reasons come from the jubao string array, and the
                // tapped index picks the reason that is sent.
                final String[] items = context.getResources().getStringArray(R.array.jubao);
                new AlertDialog.Builder(context)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @SuppressLint("CheckResult")
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The 其他 entry opens JubaoActivity for the post instead of sending
                                // a report; any other reason is sent at once to tipoffPost as its
                                // text.
                                if (!items[which].equals("其他")) {
                                    ContentRepository.tipoffPost(
                                            post.getId(),
                                            items[which]
                                    ).subscribe(new io.reactivex.functions.Consumer<ResponseWrapper>() {
                                        @Override
                                        public void accept(ResponseWrapper responseWrapper) throws Exception {
                                            ToastUtils.showToast("举报成功");
                                        }
                                    }, RxTransformers.toastErrorConsumer());
                                } else {
                                    JubaoActivity.start(context, post.getId(), 0, 0);
                                }
                            }
                        })
                        .show();
                break;
            }
            case "复制文字": {
                // Copies the post description only, without images or share URL.
                copyText(context, post.getDescription());
                break;
            }
        }

    }

    /**
     * 复制文字到剪切板
     *
     * @param text 复制的文字
     */
    public static void copyText(Context context, String text) {
        // getSystemService may return null; then nothing is copied and no toast shows.
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            // The first argument is only the clip's label; the clipboard content is text.
            ClipData clipData = ClipData.newPlainText("qfgn", text);
            clipboardManager.setPrimaryClip(clipData);
            ToastUtils.showToast("已复制");
        }
    }
}
