package com.vellatra.sq.data.remote.api;

import com.vellatra.sq.data.models.AppUpdate;
import com.vellatra.sq.data.models.ResponseWrapper;
import com.vellatra.sq.data.models.RongToken;
import com.vellatra.sq.data.models.TaskInfo;
import com.vellatra.sq.data.models.UserToken;

import io.reactivex.e_2;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MainApi {

    /**
     * Phone and password go in a form-encoded body, not in the URL.
     */
    @POST("login")
    @FormUrlEncoded
    e_2<ResponseWrapper<UserToken>> login(@Field("phone") String phone,
                                            @Field("password") String password);

    @POST("user/refresh_rong_token")
    e_2<ResponseWrapper<RongToken>> refreshRongToken();

    @POST("user/delete_post")
    @FormUrlEncoded
    e_2<ResponseWrapper> deletePost(@Field("post_id") int postID);

    @GET("task/checkin")
    e_2<ResponseWrapper> checkIn();

    @GET("post/up")
    e_2<ResponseWrapper> upPost(@Query("post_id") int postID);

    @GET("post/down")
    e_2<ResponseWrapper> downPost(@Query("post_id") int postID);

    @GET("comment/up")
    e_2<ResponseWrapper> upComment(@Query("comment_id") int commentID);

    @GET("comment/down")
    e_2<ResponseWrapper> downComment(@Query("comment_id") int commentID);

    @GET("task/share_post")
    e_2<ResponseWrapper> sharePost(@Query("post_uuid") String postUUID);

    @GET("task/watch")
    e_2<ResponseWrapper> watchTask(@Query("post_uuid") String postUUID);

    @GET("user/taskinfo")
    e_2<ResponseWrapper<TaskInfo>> getTaskInfo();

    /**
     * checkUpdate(42) requests "android/update?version_code=42".
     */
    @GET("android/update")
    e_2<ResponseWrapper<AppUpdate>> checkUpdate(@Query("version_code") int version);
}
