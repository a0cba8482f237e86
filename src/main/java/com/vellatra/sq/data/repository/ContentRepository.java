/*
 * Connects the app's screens to the REST API and to the Qiniu file store through static methods
 * that each return an RxJava Flowable. Most methods make one API call and pass it through an
 * RxTransformers helper, which either yields the typed payload or keeps the whole ResponseWrapper.
 * Paged lists always ask for 10 items and use the caller's page number. Media methods chain
 * several steps: uploadMedia fetches an upload token, shrinks the file (Luban for images,
 * SiliCompressor for large videos), and hands it to putToQiniu, which uploads it and parses the
 * reply into a QiniuResponse. uploadImages zips those uploads, buildMediaJson turns the keys and
 * sizes into a JSON children list, and the create methods send that list to the API.
 */
package com.vellatra.sq.data.repository;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.iceteck.silicompressorr.SiliCompressor;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.vellatra.sq.Shequ;
import com.vellatra.sq.data.models.Barrage;
import com.vellatra.sq.data.models.Count;
import com.vellatra.sq.data.models.DataCountWrapper;
import com.vellatra.sq.data.models.Post;
import com.vellatra.sq.data.models.PostChildren;
import com.vellatra.sq.data.models.PostUser;
import com.vellatra.sq.data.models.QiniuResponse;
import com.vellatra.sq.data.models.RelationshipBean;
import com.vellatra.sq.data.models.RemindAt;
import com.vellatra.sq.data.models.RemindComment;
import com.vellatra.sq.data.models.RemindOperate;
import com.vellatra.sq.data.models.RemindSystem;
import com.vellatra.sq.data.models.ReplyContent;
import com.vellatra.sq.data.models.ResponseWrapper;
import com.vellatra.sq.data.models.Tag;
import com.vellatra.sq.data.models.UnreadRemindCount;
import com.vellatra.sq.data.models.UploadMultiWrapper;
import com.vellatra.sq.data.models.UserComment;
import com.vellatra.sq.data.models.UserProfile;
import com.vellatra.sq.data.models.UserToken;
import com.vellatra.sq.data.remote.ApiClient;
import com.vellatra.sq.others.MediaConstants;
import com.vellatra.sq.others.QiniuUploader;
import com.vellatra.sq.others.UserSession;
import com.vellatra.sq.util.LogUtils;
import com.vellatra.sq.util.SharedPrefsHelper;
import com.yalantis.ucrop.util.FileUtils;
import com.zhihu.matisse.MimeType;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.reactivestreams.Publisher;

import top.zibin.luban.Luban;

/**
 * Holds only static methods and no fields, so nothing is shared between calls apart from the
 * singletons the methods reach.
 */
public class ContentRepository {

    public static Flowable<List<Post>> getUserPosts(String uuid, String type, int page) {
        // The two null arguments are passed through unchanged. Only the uuid, type and
        // page vary.
        return ApiClient.getUserApi().getUserPosts(uuid, type, null, null, 10, page)
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * Liked posts, 10 per page; no user id is passed in this call.
     */
    public static Flowable<List<Post>> getLikedPosts(int page) {
        return ApiClient.getUserApi()
                .getLikeList(10, page)
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * Sends the phone number and SMS code and emits the UserToken taken out of the response
     * wrapper.
     */
    public static Flowable<UserToken> register(String phoneNumber, String smsCode) {
        return ApiClient.getUserApi()
                .register(phoneNumber, smsCode)
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * Sets a new password for the account, proved by the SMS code.
     */
    public static Flowable<ResponseWrapper> resetPassword(String account, String smsCode, String password) {
        // The API call takes the password before the SMS code, the reverse of this method's
        // parameter order, so callers pass the code second while the API receives it last.
        return ApiClient.getUserApi()
                .resetPassword(account, password, smsCode)
                .compose(RxTransformers.rawWrapperTransformer());
    }

    /**
     * Profile of the current session user; unlike getUserProfile it takes no id.
     */
    public static Flowable<UserProfile> getCurrentUser() {
        return ApiClient.getUserApi()
                .getProfile()
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * Only the raw ResponseWrapper comes back, with no typed payload to read.
     */
    public static Flowable<ResponseWrapper> sendVerifyCode(String phone) {
        return ApiClient.getUserApi()
                .getSmsCode(phone)
                .compose(RxTransformers.rawWrapperTransformer());
    }

    /**
     * Passes both a numeric id and a uuid to the public profile call; which of the two is used is
     * not decided here.
     */
    public static Flowable<UserProfile> getUserProfile(int userId, String uuid) {
        return ApiClient.getUserApi()
                .getPublicProfile(userId, uuid)
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * Changes the user's sex.
     */
    public static Flowable<ResponseWrapper<Object>> updateSex(int sex) {
        // The sex value is sent as a plain int with no range check in this method.
        return ApiClient.getUserApi()
                .updateSex(sex)
                .compose(RxTransformers.rawWrapperTransformer());
    }

    /**
     * Changes the user's birthday.
     */
    public static Flowable<ResponseWrapper<Object>> updateBirthday(String birthday) {
        // The birthday string is passed through unchanged, so its format is left to the caller and
        // the API.
        return ApiClient.getUserApi()
                .updateBirthday(birthday)
                .compose(RxTransformers.rawWrapperTransformer());
    }

    /**
     * Raw wrapper only; no updated profile object is emitted.
     */
    public static Flowable<ResponseWrapper> updateUsername(String username) {
        return ApiClient.getUserApi()
                .updateUsername(username)
                .compose(RxTransformers.rawWrapperTransformer());
    }

    /**
     * Raw wrapper only, like the other profile updates.
     */
    public static Flowable<ResponseWrapper> updateSignature(String signature) {
        return ApiClient.getUserApi()
                .updateSignature(signature)
                .compose(RxTransformers.rawWrapperTransformer());
    }

    /**
     * The content Uri is turned into a file path before the Flowable is built, so this lookup runs
     * on the calling thread when the method is called, not on the io scheduler.
     */
    public static Flowable<String> uploadAvatar(Uri uri) {
        final File file = new File(FileUtils.getPath(Shequ.getInstance().getApplicationContext(), uri));
        return uploadAvatarFile(file);
    }

    /**
     * Three steps run in order: the file is compressed and uploaded as an image, the returned
     * Qiniu key is sent to updateAvatar, and the avatar field of the PostUser that the API returns
     * is emitted. Work is subscribed on the io scheduler and results arrive on the Android main
     * thread. A failure in any step ends the stream with that error, and the later steps are
     * skipped.
     */
    public static Flowable<String> uploadAvatarFile(final File file) {
        return uploadMedia(file, "img")
                .map(new Function<QiniuResponse, String>() {
                    @Override
                    public String apply(QiniuResponse qiniuResponse) throws Exception {
                        // Only the storage key is kept; the size fields of the QiniuResponse are
                        // dropped here.
                        return qiniuResponse.getKey();
                    }
                })
                .flatMap(new Function<String, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(String avatar) throws Exception {
                        // The inner call has its own subscribeOn(io), so the avatar request is
                        // subscribed on the io scheduler rather than on the thread that delivered
                        // the upload result.
                        return ApiClient.getUserApi()
                                .updateAvatar(avatar)
                                .compose(RxTransformers.<PostUser>unwrapTransformer())
                                .flatMap(new Function<PostUser, Publisher<String>>() {
                                    @Override
                                    public Publisher<String> apply(PostUser postUser)
                                            throws Exception {
                                        // Emits the avatar field of the returned user, not the
                                        // uploaded key itself.
                                        return Flowable.just(postUser.getAvatar());
                                    }
                                })
                                .subscribeOn(Schedulers.io());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Like uploadAvatar, this resolves the Uri at call time. No schedulers are applied, so the
     * caller chooses them; createTagWithCover adds io and main-thread scheduling around it.
     */
    public static Flowable<String> uploadFileKey(Uri uri) {
        final File file = new File(FileUtils.getPath(Shequ.getInstance().getApplicationContext(), uri));

        return uploadMedia(file, "img")
                .map(new Function<QiniuResponse, String>() {
                    @Override
                    public String apply(QiniuResponse qiniuResponse) throws Exception {
                        return qiniuResponse.getKey();
                    }
                });
    }

    /**
     * Fetches an upload token first, because putToQiniu needs it. The file is then prepared by
     * type inside the flatMap, so any compression runs on whatever thread delivers the token
     * response. "video" files may be compressed, "img" files always go through Luban, and any
     * other type, such as "gif", is uploaded as is.
     */
    private static Flowable<QiniuResponse> uploadMedia(final File file, final String type) {
        return ApiClient.getUserApi().getUploadToken()
                .flatMap(new Function<ResponseWrapper<String>, Publisher<QiniuResponse>>() {
                    @Override
                    public Publisher<QiniuResponse> apply(
                            ResponseWrapper<String> responseWrapper) throws Exception {
                        // mediaFile starts as the original file and may be swapped for a
                        // compressed copy. needDelete becomes true only for the SiliCompressor
                        // output; the Luban output for images is never flagged.
                        File mediaFile = file;
                        boolean needDelete = false;
                        switch (type) {
                            case "video":
                                // Reads width, height and bitrate from the file's metadata. If a
                                // key is missing, Integer.valueOf throws, and the error ends the
                                // stream before any upload starts.
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                retriever.setDataSource(mediaFile.getPath());
                                int width =
                                        Integer.valueOf(retriever
                                                .extractMetadata(
                                                        MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                                int height =
                                        Integer.valueOf(retriever
                                                .extractMetadata(
                                                        MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                                int bitrate =
                                        Integer.valueOf(retriever
                                                .extractMetadata(
                                                        MediaMetadataRetriever.METADATA_KEY_BITRATE));
                                // The retriever is released as soon as the three values are read,
                                // before any compression work.
                                retriever.release();
                                LogUtils.logInfo("bitrate", bitrate);
                                // only videos above 720 px that are also 60 MB or larger get compressed
                                if (width > 720 || height > 720) {
                                    // Example: a 1920x1080 clip of 40 MB breaks out here and is
                                    // uploaded unchanged, while the same clip at 80 MB goes on to
                                    // compression.
                                    if (mediaFile.length() < 60 * 1024 * 1024) {
                                        break;
                                    }
                                } else {
                                    // Clips of 720 px or less on both sides are never compressed,
                                    // whatever their file size.
                                    break;
                                }

                                // Downscaling applies only when both sides exceed 1000 px.
                                // Otherwise the source width and height are handed to the
                                // compressor as they are, e.g. 1280x720.
                                if (width > 1000 && height > 1000) {
                                    int max = Math.max(width, height);
                                    // The divisor is the longer side over 1000, rounded up. Since
                                    // that side is above 1000, the result is at least 2. Example:
                                    // 1920 gives ceil(1.92) = 2, and 3840 gives ceil(3.84) = 4.
                                    int wh = (int) Math.ceil(max / 1000f);
                                    if (wh % 2 != 0) {
                                        // An odd divisor is lowered by one to make it even. A
                                        // value of 3 becomes 2, so the divisor is never below 2
                                        // and division by zero cannot occur; 2560x1440 gives 3,
                                        // then 2, and becomes 1280x720.
                                        wh--;
                                    }
                                    // Integer division drops any fraction, so 1366 / 2 gives 683.
                                    width /= wh;
                                    height /= wh;
                                }
                                LogUtils.logError("压缩", "width=" + width + ", height=" + height);
                                // Caps the target bitrate at 450000; a lower source bitrate is
                                // kept as read.
                                if (bitrate > 450000) {
                                    bitrate = 450000;
                                }
                                // The compressor writes into MediaConstants.TEMP_DIR_PATH and
                                // returns the new file's path, which replaces mediaFile for the
                                // upload.
                                String compressPath =
                                        SiliCompressor.with(Shequ.getInstance().getApplicationContext())
                                                .compressVideo(mediaFile.getPath(),
                                                        MediaConstants.TEMP_DIR_PATH, width, height,
                                                        bitrate);
                                mediaFile = new File(compressPath);
                                // Marks the compressed copy for removal in putToQiniu's completion
                                // handler.
                                needDelete = true;
                                break;
                            case "img":
                                // Luban compresses the one loaded image synchronously through
                                // get(), and get(0) takes its first output file.
                                mediaFile =
                                        Luban
                                                .with(Shequ.getInstance()
                                                        .getApplicationContext())
                                                .load(mediaFile)
                                                .get()
                                                .get(0);
                                break;
                            default:
                                break;
                        }
                        // The upload token is the data of the wrapper that getUploadToken
                        // returned; needDelete decides whether putToQiniu removes the file
                        // afterwards.
                        return putToQiniu(mediaFile, responseWrapper.getData(), needDelete);

                    }
                });
    }

    /**
     * Wraps Qiniu's callback-based put in a Flowable. On success it emits one QiniuResponse and
     * then completes; on failure it errors with Qiniu's error text. BackpressureStrategy.ERROR is
     * enough because at most one item is emitted. No key is passed to put, so callers read the
     * stored key from the parsed response.
     */
    private static Flowable<QiniuResponse> putToQiniu(final File file, final String token,
                                                       final boolean deleteAfter) {
        return Flowable.create(new FlowableOnSubscribe<QiniuResponse>() {
            @Override
            public void subscribe(final FlowableEmitter<QiniuResponse> emitter) throws Exception {
                // The final null is the upload options argument, so the upload manager's defaults
                // apply.
                QiniuUploader.getInstance().getUploadManager().put(file, null, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // a compressed temporary copy is removed once the upload finishes
                        if (deleteAfter && file != null) {
                            file.delete();
                        }
                        // Deletion above runs before this check, so the temporary copy is removed
                        // on both success and failure.
                        if (info.isOK()) {
                            // The JSON reply is parsed into QiniuResponse with the shared Gson
                            // instance from SharedPrefsHelper.
                            QiniuResponse result =
                                    SharedPrefsHelper.getInstance().getGson().fromJson(res.toString(),
                                            QiniuResponse.class);
                            emitter.onNext(result);
                            emitter.onComplete();
                        } else {
                            // Only info.error is carried, wrapped in a plain Throwable.
                            emitter.onError(new Throwable(info.error));
                        }
                    }
                }, null);
            }
        }, BackpressureStrategy.ERROR);
    }

    /**
     * Top-level comments of a post, ordered by the caller's sort key. Unlike most list calls here,
     * the payload stays inside a DataCountWrapper rather than a bare List.
     */
    public static Flowable<DataCountWrapper<List<ReplyContent>>> getPostReplies(String postUuid,
                                                                           String sort,
                                                                           int page) {
        return ApiClient.getUserApi()
                .getComments(postUuid, sort, 10, page)
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * Replies under one comment, addressed by numeric comment id, 10 per page.
     */
    public static Flowable<List<ReplyContent>> getReplyPage(int commentId, int page) {
        return ApiClient.getUserApi()
                .getReplyList(commentId, 10, page)
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * Comments written by the user with this uuid, 10 per page.
     */
    public static Flowable<List<UserComment>> getUserComments(String uuid, int page) {
        return ApiClient.getUserApi()
                .getUserComments(uuid, 10, page)
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * Counts a vote for the post by the given user id; downCount below takes the same two
     * arguments.
     */
    public static Flowable<ResponseWrapper> upCount(int postId, int userId) {
        return ApiClient.getUserApi()
                .upCount(postId, userId)
                .compose(RxTransformers.rawWrapperTransformer());
    }

    /**
     * Sends only the target user id; no follower id is passed.
     */
    public static Flowable<ResponseWrapper> followUser(int userId) {
        return ApiClient.getUserApi()
                .followUser(userId)
                .compose(RxTransformers.rawWrapperTransformer());
    }

    /**
     * Counterpart of upCount, with the same argument order.
     */
    public static Flowable<ResponseWrapper> downCount(int postId, int userId) {
        return ApiClient.getUserApi()
                .downCount(postId, userId)
                .compose(RxTransformers.rawWrapperTransformer());
    }

    /**
     * Followers of the user, 10 per page.
     */
    public static Flowable<List<RelationshipBean>> getFollowers(int userId, int page) {
        return ApiClient.getUserApi()
                .getFans(userId, 10, page)
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * Users that this user follows, 10 per page.
     */
    public static Flowable<List<RelationshipBean>> getFollowings(int userId, int page) {
        return ApiClient.getUserApi()
                .getFollowing(userId, 10, page)
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * Private; reached only through createReplyWithMedia, which supplies the media type and either
     * the children JSON from buildMediaJson or "[]".
     */
    private static Flowable<ReplyContent> sendComment(String type, int commentId, String content, String postUuid,
                                               String children) {
        return ApiClient.getUserApi()
                .sendComment(type, commentId, content, postUuid, children)
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * Private; reached only through createReplyWithMediaAt, whose replyId is 0 when the reply
     * targets the comment itself.
     */
    private static Flowable<ReplyContent> sendReply(String type, int commentId, String content, String postUuid,
                                               String children, int replyId) {
        return ApiClient.getUserApi()
                .sendReply(type, commentId, content, postUuid, children, replyId)
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * Classifies every Uri, builds one uploadMedia call per file and zips the results. The wrapper
     * therefore holds the responses in input order, and any failed upload fails the whole batch.
     * It is subscribed on io, so the Uri-to-path lookups inside flatMap run off the main thread.
     * Callers pass only non-empty lists.
     */
    private static Flowable<UploadMultiWrapper> uploadImages(final List<Uri> uriList) {
        return Flowable.just(uriList)
                .flatMap(new Function<List<Uri>, Publisher<UploadMultiWrapper>>() {
                    @Override
                    public Publisher<UploadMultiWrapper> apply(
                            final List<Uri> uris)
                            throws Exception {
                        // The batch type starts as "img" and becomes "video" once any file is a
                        // video, so a mixed batch is reported as video.
                        String type = "img";
                        final List<Flowable<QiniuResponse>> requestList = new ArrayList<>();
                        for (Uri uri : uris) {
                            File file = new File(FileUtils.getPath(Shequ.getInstance().getApplicationContext(), uri));
                            String fileType = "img";
                            // GIFs are recognised by extension alone, in all-lower or all-upper
                            // case only. They are uploaded without compression through
                            // uploadMedia's default branch and leave the batch type unchanged.
                            if (file.getPath().endsWith(".gif") || file.getPath().endsWith(".GIF")) {
                                fileType = "gif";
                            } else {
                                // Other files are checked against each video MIME type through the
                                // content resolver. The first match marks the file as video and
                                // ends the loop.
                                for (MimeType mimeType : MimeType.ofVideo()) {
                                    if (mimeType.checkType(Shequ.getInstance().getContentResolver(),
                                            uri)) {
                                        fileType = "video";
                                        if (type.equals("img")) {
                                            type = "video";
                                        }
                                        break;
                                    }
                                }
                            }
                            // The uploads are only built here, not run; they start when zip
                            // subscribes to them.
                            requestList.add(uploadMedia(file, fileType));
                        }

                        final String mediaType = type;
                        // zip hands back an Object array, so each entry is cast back to
                        // QiniuResponse before it is wrapped with the batch type captured in
                        // mediaType.
                        return Flowable.zip(requestList, new Function<Object[], UploadMultiWrapper>() {
                            @Override
                            public UploadMultiWrapper apply(
                                    Object[] objects)
                                    throws Exception {
                                QiniuResponse[] qiniuResponses =
                                        new QiniuResponse[objects.length];
                                for (int i = 0, objectsLength = objects.length; i < objectsLength; i++) {
                                    qiniuResponses[i] = (QiniuResponse) objects[i];
                                }
                                return new UploadMultiWrapper(qiniuResponses, mediaType);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Turns upload responses into the children JSON that the create calls send. For "video", each
     * child gets the video size, the duration rounded to whole seconds and a frame-grab cover. For
     * "img", it gets the image size and a quality-80 thumbnail cover. For any other type, only the
     * url is set. One type covers the whole batch, so images in a video batch also get video
     * fields.
     */
    private static String buildMediaJson(QiniuResponse[] responses, String mediaType) {
        List<PostChildren> children = new ArrayList<>(responses.length);

        for (QiniuResponse response : responses) {
            PostChildren child = new PostChildren();
            child.setUrl(response.getKey());
            if (mediaType.equals("video")) {
                child.setHeight(response.getVideoHeight());
                child.setWidth(response.getVideoWidth());
                // The duration is turned into text and parsed as a double, so it is rounded
                // whatever its declared type, as long as its text parses as a number; 12.6 becomes
                // 13.
                child.setVideoTime(
                        (int) Math.round(Double.valueOf(String.valueOf(response.getVideoDuration())))
                );
                // The cover frame is taken at second 2, or at second 0 for clips that round to
                // under 2 seconds; a 1.4 s clip rounds to 1 and uses offset 0.
                int offset = child.getVideoTime() >= 2 ? 2 : 0;
                String param = "?vframe/png/offset/" + String.valueOf(offset);
                child.setCover(response.getKey() + param);
            } else if (mediaType.equals("img")) {
                child.setWidth(response.getImageWidth());
                child.setHeight(response.getImageHeight());
                child.setCover(response.getKey() + "?imageView2/2/q/80");
            }
            children.add(child);
        }

        String childrenJson;
        // An empty response array yields the literal "[]" instead of Gson output.
        if (children.size() > 0) {
            childrenJson = SharedPrefsHelper.getInstance().getGson().toJson(children);
        } else {
            childrenJson = "[]";
        }

        return childrenJson;
    }

    /**
     * With media, all files are uploaded first. The comment is then posted with the batch type and
     * the children JSON, and the result is delivered on the main thread. With a null or empty
     * list, the comment is sent at once as "img" with "[]".
     */
    public static Flowable<ReplyContent> createReplyWithMedia(final int commentId, final String content,
                                                         final String postUuid,
                                                         final List<Uri> mediaUris) {
        if (mediaUris != null && mediaUris.size() > 0) {
            return uploadImages(mediaUris)
                    .flatMap(new Function<UploadMultiWrapper, Publisher<ReplyContent>>() {
                        @Override
                        public Publisher<ReplyContent> apply(
                                UploadMultiWrapper wrapper) throws Exception {
                            QiniuResponse[] responses = wrapper.getResponses();
                            String mediaType = wrapper.getType();
                            String childrenJson = buildMediaJson(responses, mediaType);

                            return sendComment(mediaType, commentId, content, postUuid, childrenJson);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            // No schedulers are applied in this branch, so the caller picks them.
            return sendComment("img", commentId, content, postUuid, "[]");
        }
    }

    public static Flowable<ReplyContent> createReplyWithMediaAt(final int commentId, final String content,
                                                         final String postUuid,
                                                         final List<Uri> mediaUris, final int reply) {
        // a reply aimed at the comment itself is sent without a target reply
        int replyId = commentId == reply ? 0 : reply;
        // Same flow as createReplyWithMedia, but it goes through sendReply so the target reply
        // id computed above is included.
        if (mediaUris != null && mediaUris.size() > 0) {
            return uploadImages(mediaUris)
                    .flatMap(new Function<UploadMultiWrapper, Publisher<ReplyContent>>() {
                        @Override
                        public Publisher<ReplyContent> apply(
                                UploadMultiWrapper wrapper) throws Exception {
                            QiniuResponse[] responses = wrapper.getResponses();
                            String mediaType = wrapper.getType();
                            String childrenJson = buildMediaJson(responses, mediaType);

                            // replyId is never reassigned after it is computed, which lets the
                            // anonymous class capture it.
                            return sendReply(mediaType, commentId, content, postUuid, childrenJson, replyId);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            // With no media, the reply is sent at once as "img" with "[]", and no schedulers are
            // set here.
            return sendReply("img", commentId, content, postUuid, "[]", replyId);
        }
    }

    /**
     * Top-level tag categories, in one unpaged call.
     */
    public static Flowable<List<Tag>> getTagCategories() {
        return ApiClient.getUserApi()
                .getTagCategories()
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * The tags under the category parentId.
     */
    public static Flowable<List<Tag>> getSubCategories(int parentId, int page) {
        // Paged 10 at a time, like the other lists.
        return ApiClient.getUserApi()
                .getSubCategories(parentId, 10, page)
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * Private; reached only through createPostWithMedia.
     */
    private static Flowable<Post> createPost(String mediaType, String description, int tagId, String tagName,
                                               String children) {
        return ApiClient.getUserApi()
                .createPost(mediaType, description, tagId, tagName, children)
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * Uses the same upload-then-send flow as createReplyWithMedia and ends in createPost with the
     * tag id and name. A post without media is sent as "img" with "[]", and no schedulers are
     * applied.
     */
    public static Flowable<Post> createPostWithMedia(final String description, final int tagId, final String tagName,
                                                final List<Uri> mediaUris) {
        if (mediaUris != null && mediaUris.size() > 0) {
            return uploadImages(mediaUris)
                    .flatMap(new Function<UploadMultiWrapper, Publisher<Post>>() {
                        @Override
                        public Publisher<Post> apply(
                                UploadMultiWrapper wrapper) throws Exception {
                            QiniuResponse[] responses = wrapper.getResponses();
                            String mediaType = wrapper.getType();
                            String childrenJson = buildMediaJson(responses, mediaType);

                            return createPost(mediaType, description, tagId, tagName, childrenJson);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            return createPost("img", description, tagId, tagName, "[]");
        }
    }

    /**
     * Post search by keyword, 10 per page.
     */
    public static Flowable<List<Post>> searchPosts(String keyword, int page) {
        return ApiClient.getUserApi()
                .searchPosts(keyword, 10, page)
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * Tag search by keyword, 10 per page.
     */
    public static Flowable<List<Tag>> searchTags(String keyword, int page) {
        return ApiClient.getUserApi()
                .searchTags(keyword, 10, page)
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * Follows a tag by id; only the raw wrapper comes back.
     */
    public static Flowable<ResponseWrapper> followTag(int id) {
        return ApiClient.getUserApi()
                .followTag(id)
                .compose(RxTransformers.rawWrapperTransformer());
    }

    /**
     * Uploads the cover image first, then creates the tag with the returned key as its cover.
     * uploadFileKey resolves the Uri on the calling thread. The upload and the creation run on io,
     * and results arrive on the main thread. If the upload fails, createTag is never called.
     */
    public static Flowable<Tag> createTagWithCover(final int categoryId, final String name, final String desc,
                                              final String designation,
                                              Uri tagCover) {
        return uploadFileKey(tagCover)
                .flatMap(new Function<String, Publisher<Tag>>() {
                    @Override
                    public Publisher<Tag> apply(String cover)
                            throws Exception {
                        return ApiClient.getUserApi()
                                .createTag(cover, name, categoryId, desc, designation)
                                .compose(RxTransformers.unwrapTransformer());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * User search by keyword, 10 per page.
     */
    public static Flowable<List<UserProfile>> searchUsers(String keyword, int page) {
        return ApiClient.getUserApi()
                .searchUsers(keyword, 10, page)
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * Hot tags, in one unpaged call.
     */
    public static Flowable<List<Tag>> getHotTags() {
        return ApiClient.getUserApi()
                .getHotTags()
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * Tags followed by the given user, 10 per page.
     */
    public static Flowable<List<Tag>> getFollowedTags(int userId, int page) {
        return ApiClient.getUserApi()
                .getFollowedTags(userId, 10, page)
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * Discover feed, 10 per page, with no user or tag filter passed.
     */
    public static Flowable<List<Post>> getDiscoverPosts(int page) {
        return ApiClient.getUserApi()
                .getDiscoverPosts(10, page)
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * Posts under one tag, ordered by the caller's sort key.
     */
    public static Flowable<List<Post>> getTagPosts(int tagId, String sort, int page) {
        return ApiClient.getUserApi()
                .getTagPosts(tagId, sort, 10, page)
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * Feed of followed content, 10 per page.
     */
    public static Flowable<List<Post>> getFollowingPosts(int page) {
        return ApiClient.getUserApi()
                .getFollowingPosts(10, page)
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * Weibo uid and token are exchanged for a UserToken.
     */
    public static Flowable<UserToken> weiboLogin(String uid, String token) {
        return ApiClient.getUserApi()
                .weiboLogin(uid, token)
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * QQ token is exchanged for a UserToken.
     */
    public static Flowable<UserToken> qqLogin(String token) {
        return ApiClient.getUserApi()
                .qqLogin(token)
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * Posts collected by the user with this uuid.
     */
    public static Flowable<List<Post>> getCollections(String userUuid, int page) {
        return ApiClient.getUserApi()
                .getCollections(userUuid, 10, page)
                .compose(RxTransformers.unwrapTransformer());
    }

    public static Flowable<ResponseWrapper> sendFeedback(int userId, String content) {
        // The platform argument is fixed to "Android". Only the user id and the feedback text come
        // from the caller.
        return ApiClient.getUserApi()
                .sendFeedback(userId, content, "Android")
                .compose(RxTransformers.rawWrapperTransformer());
    }

    /**
     * Barrages for one video, keyed by the video key string; not paged.
     */
    public static Flowable<List<Barrage>> getBarrages(String videoKey) {
        return ApiClient.getUserApi()
                .getBarrages(videoKey)
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * Every barrage is sent with the fixed colour "#FFFFFF", and the time is passed unchanged as a
     * long.
     */
    public static Flowable<ResponseWrapper> sendBarrage(String videoKey, String message, long time) {
        return ApiClient.getUserApi().sendBarrage(videoKey, message, time, "#FFFFFF")
                .compose(RxTransformers.rawWrapperTransformer());
    }

    /**
     * Operation reminds, 10 per page.
     */
    public static Flowable<List<RemindOperate>> getOperateReminds(int page) {
        return ApiClient.getUserApi().getRemindOperates(10, page)
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * Mention reminds, 10 per page.
     */
    public static Flowable<List<RemindAt>> getMentionReminds(int page) {
        return ApiClient.getUserApi().getRemindAts(10, page)
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * System reminds, 10 per page.
     */
    public static Flowable<List<RemindSystem>> getSystemReminds(int page) {
        return ApiClient.getUserApi().getRemindSystems(10, page)
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * Adds the post to the given user's collection; raw wrapper only.
     */
    public static Flowable<ResponseWrapper> addToCollection(int postId, int userId) {
        return ApiClient.getUserApi().addToCollection(postId, userId)
                .compose(RxTransformers.rawWrapperTransformer());
    }

    /**
     * Comment reminds, 10 per page.
     */
    public static Flowable<List<RemindComment>> getCommentReminds(int page) {
        return ApiClient.getUserApi()
                .getRemindComments(10, page)
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * WeChat auth code is exchanged for a UserToken.
     */
    public static Flowable<UserToken> weixinLogin(String authCode) {
        return ApiClient.getUserApi()
                .weixinLogin(authCode)
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * These report (tipoff) a post, a comment or a user, with the reason type. tipoff takes three
     * id slots: first the post, second the comment, third the user. The other two slots are 0.
     */
    public static Flowable<ResponseWrapper> tipoffPost(int id, String type) {
        // userId is 0 when no user is logged in. getProfile() is only read after isLoggedIn() returns
        // true.
        int userId = UserSession.getInstance().isLoggedIn() ? UserSession.getInstance().getProfile().getId() : 0;
        // Unlike every other call here, the tipoff methods go through getMainApi rather than
        // getUserApi.
        return ApiClient.getMainApi()
                .tipoff(id, 0, 0, type, userId)
                .compose(RxTransformers.rawWrapperTransformer());
    }

    public static Flowable<ResponseWrapper> tipoffComment(int id, String type) {
        // Same logged-in check as tipoffPost; the id fills the comment slot.
        int userId = UserSession.getInstance().isLoggedIn() ? UserSession.getInstance().getProfile().getId() : 0;
        return ApiClient.getMainApi()
                .tipoff(0, id, 0, type, userId)
                .compose(RxTransformers.rawWrapperTransformer());
    }

    public static Flowable<ResponseWrapper> tipoffUser(int id, String type) {
        // Same logged-in check; the id fills the user slot.
        int userId = UserSession.getInstance().isLoggedIn() ? UserSession.getInstance().getProfile().getId() : 0;
        return ApiClient.getMainApi()
                .tipoff(0, 0, id, type, userId)
                .compose(RxTransformers.rawWrapperTransformer());
    }

    /**
     * Unread remind counts, in one unpaged call.
     */
    public static Flowable<UnreadRemindCount> getUnreadRemindCount() {
        return ApiClient.getUserApi()
                .getUnreadCount()
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * Marks reminds of the given type as read and emits the Count payload that comes back.
     */
    public static Flowable<Count> markRead(String remindType) {
        return ApiClient.getUserApi()
                .markRead(remindType)
                .compose(RxTransformers.unwrapTransformer());
    }

    /**
     * Exchanges an account name for a UserToken; no password or code is sent.
     */
    public static Flowable<UserToken> meetoneLogin(String account) {
        return ApiClient.getUserApi()
                .meetoneLogin(account)
                .compose(RxTransformers.unwrapTransformer());
    }
}
