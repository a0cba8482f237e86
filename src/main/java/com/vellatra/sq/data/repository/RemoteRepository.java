/*
 * Calls the remote API through ApiClient.getMainApi() and adapts each response with
 * RxTransformers. Calls that need a payload use unwrapTransformer, which emits only the data,
 * emits nothing when there is no data, and errors when ErrorHandler rejects the response. Calls
 * that only report success use rawWrapperTransformer, which emits the checked wrapper itself. The
 * upload calls first build multipart parts inside fromCallable. Because the transformers apply
 * subscribeOn(Schedulers.io()), the images are read off the main thread, and only when a
 * subscriber arrives.
 */
package com.vellatra.sq.data.repository;

import android.content.ContentResolver;
import android.net.Uri;

import com.vellatra.sq.Shequ;
import com.vellatra.sq.data.models.AppUpdate;
import com.vellatra.sq.data.models.ResponseWrapper;
import com.vellatra.sq.data.models.RongToken;
import com.vellatra.sq.data.models.TaskInfo;
import com.vellatra.sq.data.models.UserToken;
import com.vellatra.sq.data.models.go.Badge;
import com.vellatra.sq.data.models.go.Banner;
import com.vellatra.sq.data.models.go.Category;
import com.vellatra.sq.data.models.go.Comment;
import com.vellatra.sq.data.models.go.DarkRoom;
import com.vellatra.sq.data.models.go.ShieldUser;
import com.vellatra.sq.data.remote.ApiClient;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Okio;

import org.reactivestreams.Publisher;

public class RemoteRepository {

    public static Flowable<TaskInfo> getTaskInfo() {
        // Emits the task info payload, or completes without an item when the response carries no
        // data.
        return ApiClient.getMainApi().getTaskInfo()
                .compose(RxTransformers.unwrapTransformer());
    }

    public static Flowable<ResponseWrapper> checkIn() {
        // Subscribers receive the whole wrapper rather than a payload, because check-in only
        // reports success or failure.
        return ApiClient.getMainApi().checkIn()
                .compose(RxTransformers.rawWrapperTransformer());
    }

    public static Flowable<ResponseWrapper> watchTask(String postUuid) {
        return ApiClient.getMainApi().watchTask(postUuid)
                .compose(RxTransformers.rawWrapperTransformer());
    }

    public static Flowable<ResponseWrapper> sharePost(String postUuid) {
        return ApiClient.getMainApi().sharePost(postUuid)
                .compose(RxTransformers.rawWrapperTransformer());
    }

    public static Flowable<UserToken> login(String phone, String password) {
        return ApiClient.getMainApi().login(phone, password)
                .compose(RxTransformers.unwrapTransformer());
    }

    public static Flowable<ResponseWrapper> deletePost(int id) {
        return ApiClient.getMainApi().deletePost(id)
                .compose(RxTransformers.rawWrapperTransformer());
    }

    public static Flowable<RongToken> fetchRongToken() {
        return ApiClient.getMainApi().refreshRongToken()
                .compose(RxTransformers.unwrapTransformer());
    }

    public static Flowable<AppUpdate> checkAppUpdate() {
        // When the response has no data, defaultIfEmpty emits a fresh AppUpdate instead, so a
        // subscriber always gets exactly one item unless the call fails.
        return ApiClient.getMainApi().checkUpdate(27)
                .compose(RxTransformers.<AppUpdate>unwrapTransformer())
                .defaultIfEmpty(new AppUpdate());
    }

    public static Flowable<ResponseWrapper> toggleLike(int id) {
        // Maps to the upPost endpoint. The method name suggests toggling, but any toggle behaviour
        // comes from the server.
        return ApiClient.getMainApi().upPost(id)
                .compose(RxTransformers.rawWrapperTransformer());
    }

    public static Flowable<ResponseWrapper> toggleDislike(int id) {
        // Maps to the downPost endpoint, with the same raw-wrapper handling as toggleLike.
        return ApiClient.getMainApi().downPost(id)
                .compose(RxTransformers.rawWrapperTransformer());
    }

    public static Flowable<ResponseWrapper> upComment(int id) {
        return ApiClient.getMainApi().upComment(id)
                .compose(RxTransformers.rawWrapperTransformer());
    }

    public static Flowable<ResponseWrapper> downComment(int id) {
        return ApiClient.getMainApi().downComment(id)
                .compose(RxTransformers.rawWrapperTransformer());
    }

    // The calls below go to the second host's dark room, banner, category, shield, badge, cover
    // and comment endpoints. Paged lists ask for 10 items per page.

    public static Flowable<List<DarkRoom>> getDarkRooms(int page) {
        return ApiClient.getMainApi().getDarkRooms(page, 10)
                .compose(RxTransformers.unwrapTransformer());
    }

    public static Flowable<ResponseWrapper> pullInDarkRoom(int postId, String reason, String content) {
        return ApiClient.getMainApi().pullInDarkRoom(postId, reason, content)
                .compose(RxTransformers.rawWrapperTransformer());
    }

    public static Flowable<ResponseWrapper> releaseDarkRoom(int postId) {
        return ApiClient.getMainApi().releaseDarkRoom(postId)
                .compose(RxTransformers.rawWrapperTransformer());
    }

    public static Flowable<Banner> getSplashBanner() {
        return ApiClient.getMainApi().getSplashBanner()
                .compose(RxTransformers.unwrapTransformer());
    }

    public static Flowable<List<Category>> fetchCategories() {
        return ApiClient.getMainApi().fetchCategories()
                .compose(RxTransformers.unwrapTransformer());
    }

    public static Flowable<List<ShieldUser>> getShieldUsers(int page) {
        return ApiClient.getMainApi().getShieldUsers(page, 10)
                .compose(RxTransformers.unwrapTransformer());
    }

    public static Flowable<ResponseWrapper> unshieldUser(int userId) {
        return ApiClient.getMainApi().unshieldUser(userId)
                .compose(RxTransformers.rawWrapperTransformer());
    }

    public static Flowable<ResponseWrapper<Object>> blockUser(int userId) {
        // Typed as ResponseWrapper<Object>. rawWrapperTransformer keeps the exact wrapper type W,
        // so this generic type passes through unchanged.
        return ApiClient.getMainApi().blockUser(userId)
                .compose(RxTransformers.rawWrapperTransformer());
    }

    public static Flowable<List<Badge>> getBadges(int userId) {
        return ApiClient.getMainApi().getBadges(userId)
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * Sends the picture as the user's cover and emits its URL.
     */
    public static Flowable<String> uploadImage(final Uri uri) {
        // A read failure inside the callable, such as a missing file, reaches the subscriber as
        // onError before any request is sent.
        return Flowable.fromCallable(new Callable<MultipartBody.Part>() {
            @Override
            public MultipartBody.Part call() throws Exception {
                // The image is sent under the form field name "image".
                return imagePart("image", uri);
            }
        }).flatMap(new Function<MultipartBody.Part, Publisher<ResponseWrapper<String>>>() {
            @Override
            public Publisher<ResponseWrapper<String>> apply(MultipartBody.Part part) throws Exception {
                // The part goes to the uploadImage endpoint, and the unwrapped String payload is
                // what the caller receives.
                return ApiClient.getMainApi().uploadImage(part);
            }
        }).compose(RxTransformers.<String>unwrapTransformer());
    }

    /**
     * A reply inside the comment commentId of the post postUuid, answering the reply replyId.
     */
    public static Flowable<Comment> createComment(String content, String postUuid, List<Uri> uris,
                                                  int replyId, int commentId) {
        // This overload takes replyId before commentId but passes them to sendComment in the order
        // commentId, replyId. Swapping the arguments at the call site would send the ids in the
        // wrong fields.
        return sendComment(content, postUuid, uris, commentId, replyId);
    }

    /**
     * A comment on the post postUuid (commentId 0), or a reply inside the comment commentId.
     */
    public static Flowable<Comment> createComment(int commentId, String content, String postUuid,
                                                  List<Uri> uris) {
        // replyId is fixed at 0, so the request sends reply_id "0".
        return sendComment(content, postUuid, uris, commentId, 0);
    }

    private static Flowable<Comment> sendComment(final String content, final String postUuid,
                                                 final List<Uri> uris, final int commentId,
                                                 final int replyId) {
        return Flowable.fromCallable(new Callable<List<MultipartBody.Part>>() {
            @Override
            public List<MultipartBody.Part> call() throws Exception {
                // Text fields go in first, then one part per image, all in a single multipart
                // request.
                List<MultipartBody.Part> parts = new ArrayList<>();
                parts.add(MultipartBody.Part.createFormData("content", content));
                parts.add(MultipartBody.Part.createFormData("post_uuid", postUuid));
                // The ids are sent as decimal strings. A top-level comment therefore sends
                // comment_id "0".
                parts.add(MultipartBody.Part.createFormData("comment_id", String.valueOf(commentId)));
                parts.add(MultipartBody.Part.createFormData("reply_id", String.valueOf(replyId)));
                // A null list sends a text-only comment. Each image adds another part under the
                // same name "images", so three uris produce three parts with that name.
                if (uris != null) {
                    for (Uri uri : uris) {
                        parts.add(imagePart("images", uri));
                    }
                }
                return parts;
            }
        }).flatMap(new Function<List<MultipartBody.Part>, Publisher<ResponseWrapper<Comment>>>() {
            @Override
            public Publisher<ResponseWrapper<Comment>> apply(List<MultipartBody.Part> parts) throws Exception {
                return ApiClient.getMainApi().createComment(parts);
            }
        }).compose(RxTransformers.<Comment>unwrapTransformer());
    }

    /**
     * The picture behind uri (content or file), read whole, as a multipart file part.
     */
    private static MultipartBody.Part imagePart(String name, Uri uri) throws IOException {
        ContentResolver resolver = Shequ.getInstance().getContentResolver();
        byte[] bytes;
        // The stream is closed in the finally block even if reading fails.
        InputStream in = resolver.openInputStream(uri);
        try {
            // The whole file is read into memory, so a large picture costs its full size in bytes.
            bytes = Okio.buffer(Okio.source(in)).readByteArray();
        } finally {
            in.close();
        }
        String type = resolver.getType(uri);
        RequestBody body = RequestBody.create(MediaType.parse(type != null ? type : "image/*"), bytes);
        // The part's file name is the last path segment of the uri.
        return MultipartBody.Part.createFormData(name, uri.getLastPathSegment(), body);
    }
}
