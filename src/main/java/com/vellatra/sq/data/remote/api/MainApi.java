package com.vellatra.sq.data.remote.api;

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
import com.vellatra.sq.data.models.mimc.MiP2PMessage;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface MainApi {

    /**
     * Phone and password go in a form-encoded body, not in the URL.
     */
    @POST("login")
    @FormUrlEncoded
    Flowable<ResponseWrapper<UserToken>> login(@Field("phone") String phone,
                                            @Field("password") String password);

    /**
     * postID is sent as "tip_tiezi_id" and tipUserID as "tip_user_id".
     */
    @POST("tipoff")
    @FormUrlEncoded
    Flowable<ResponseWrapper> tipoff(@Field("tip_tiezi_id") int postID,
                                     @Field("tip_comment_id") int commentID,
                                     @Field("tip_user_id") int tipUserID,
                                     @Field("content") String content,
                                     @Field("user_id") int userID);

    @POST("user/refresh_rong_token")
    Flowable<ResponseWrapper<RongToken>> refreshRongToken();

    @POST("user/delete_post")
    @FormUrlEncoded
    Flowable<ResponseWrapper> deletePost(@Field("post_id") int postID);

    @GET("task/checkin")
    Flowable<ResponseWrapper> checkIn();

    @GET("post/up")
    Flowable<ResponseWrapper> upPost(@Query("post_id") int postID);

    @GET("post/down")
    Flowable<ResponseWrapper> downPost(@Query("post_id") int postID);

    @GET("comment/up")
    Flowable<ResponseWrapper> upComment(@Query("comment_id") int commentID);

    @GET("comment/down")
    Flowable<ResponseWrapper> downComment(@Query("comment_id") int commentID);

    @GET("task/share_post")
    Flowable<ResponseWrapper> sharePost(@Query("post_uuid") String postUUID);

    @GET("task/watch")
    Flowable<ResponseWrapper> watchTask(@Query("post_uuid") String postUUID);

    @GET("user/taskinfo")
    Flowable<ResponseWrapper<TaskInfo>> getTaskInfo();

    /**
     * checkUpdate(42) requests "android/update?version_code=42".
     */
    @GET("android/update")
    Flowable<ResponseWrapper<AppUpdate>> checkUpdate(@Query("version_code") int version);

    @GET("darkroom/list")
    Flowable<ResponseWrapper<List<DarkRoom>>> getDarkRooms(@Query("page") int page, @Query("limit") int limit);

    @POST("darkroom/pull_in")
    @FormUrlEncoded
    Flowable<ResponseWrapper> pullInDarkRoom(@Field("post_id") int postID, @Field("reason") String reason,
                                             @Field("content") String content);

    @POST("darkroom/release")
    @FormUrlEncoded
    Flowable<ResponseWrapper> releaseDarkRoom(@Field("post_id") int postID);

    @GET("banner/splash")
    Flowable<ResponseWrapper<Banner>> getSplashBanner();

    @GET("category/list")
    Flowable<ResponseWrapper<List<Category>>> fetchCategories();

    @GET("user/shield_list")
    Flowable<ResponseWrapper<List<ShieldUser>>> getShieldUsers(@Query("page") int page, @Query("limit") int limit);

    @POST("user/shield")
    @FormUrlEncoded
    Flowable<ResponseWrapper<Object>> blockUser(@Field("user_id") int userID);

    @POST("user/unshield")
    @FormUrlEncoded
    Flowable<ResponseWrapper> unshieldUser(@Field("user_id") int userID);

    @GET("user/badges")
    Flowable<ResponseWrapper<List<Badge>>> getBadges(@Query("user_id") int userID);

    /**
     * Uploads a picture as the user's cover (the "image" part) and answers its URL.
     */
    @POST("user/cover")
    @Multipart
    Flowable<ResponseWrapper<String>> uploadImage(@Part MultipartBody.Part image);

    /**
     * A comment on post_uuid, or with comment_id a reply inside that comment (reply_id: the reply
     * it answers), with its pictures as "images" parts.
     */
    @POST("comment/create")
    @Multipart
    Flowable<ResponseWrapper<Comment>> createComment(@Part List<MultipartBody.Part> parts);

    /**
     * The chat letters between account and to_account sent from from_time to to_time (ms), at
     * most count, oldest first; token is the IM token. Each message's payload is the Base64 of the
     * letter's MsgContent as JSON.
     */
    @GET("im/history")
    Flowable<ResponseWrapper<MiP2PMessage>> pullHistory(@Query("token") String token, @Query("account") String account,
                                                        @Query("to_account") String toAccount, @Query("from_time") long fromTime,
                                                        @Query("to_time") long toTime, @Query("count") int count);

    /**
     * A Qiniu upload token for the chat's pictures, whose uploads answer the plain key.
     */
    @GET("im/upload_token")
    Flowable<ResponseWrapper<String>> getImUploadToken();
}
