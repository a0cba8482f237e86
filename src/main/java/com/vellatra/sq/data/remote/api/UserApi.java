/*
 * Declares the Retrofit endpoints resolved against the user API base URL that ApiClient supplies,
 * together with its shared OkHttp client and Gson converter. Each method returns an RxJava
 * Flowable of ResponseWrapper, and with the RxJava2 call adapter the request is only sent once the
 * Flowable is subscribed. Nearly all calls are POSTs, most of them form-encoded, with paging
 * expressed as limit and page fields. Several methods share one path and differ only in the fields
 * they send, as the update_user_profile, get_public_list, get_tag_categories and send_comment
 * groups do.
 */
package com.vellatra.sq.data.remote.api;

import com.vellatra.sq.data.models.Barrage;
import com.vellatra.sq.data.models.Count;
import com.vellatra.sq.data.models.DataCountWrapper;
import com.vellatra.sq.data.models.Post;
import com.vellatra.sq.data.models.PostUser;
import com.vellatra.sq.data.models.RelationshipBean;
import com.vellatra.sq.data.models.RemindAt;
import com.vellatra.sq.data.models.RemindComment;
import com.vellatra.sq.data.models.RemindOperate;
import com.vellatra.sq.data.models.RemindSystem;
import com.vellatra.sq.data.models.ReplyContent;
import com.vellatra.sq.data.models.ResponseWrapper;
import com.vellatra.sq.data.models.Tag;
import com.vellatra.sq.data.models.UnreadRemindCount;
import com.vellatra.sq.data.models.UserComment;
import com.vellatra.sq.data.models.UserProfile;
import com.vellatra.sq.data.models.UserToken;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserApi {

    /**
     * The sign-in methods that follow all answer a UserToken. Each sends the provider credential
     * under the exact field names given in its annotations.
     */
    @POST("weixin_login")
    @FormUrlEncoded
    Flowable<ResponseWrapper<UserToken>> weixinLogin(@Field("access_token") String accessToken);

    /**
     * The parameter is named meetoneToken but travels as the form field account.
     */
    @POST("meetone_login")
    @FormUrlEncoded
    Flowable<ResponseWrapper<UserToken>> meetoneLogin(@Field("account") String meetoneToken);

    /**
     * Needs both the provider uid and its access token, unlike the token-only sign-ins on either
     * side of it.
     */
    @POST("weibo_login")
    @FormUrlEncoded
    Flowable<ResponseWrapper<UserToken>> weiboLogin(@Field("uid") String weiboID,
                                               @Field("access_token") String weiboToken);

    /**
     * Sends only the QQ access token, in the same shape as weixinLogin.
     */
    @POST("qq_login")
    @FormUrlEncoded
    Flowable<ResponseWrapper<UserToken>> qqLogin(@Field("access_token") String qqToken);

    /**
     * Takes a phone number and SMS code and answers a UserToken, the same result type as the
     * sign-ins. The fields here are camelCase (phoneNumber, smsCode), whereas getSmsCode sends
     * phone.
     */
    @POST("reg")
    @FormUrlEncoded
    Flowable<ResponseWrapper<UserToken>> register(@Field("phoneNumber") String phoneNumber,
                                               @Field("smsCode") String smsCode);

    // 用户中心
    @POST("get_profile")
    Flowable<ResponseWrapper<UserProfile>> getProfile();

    /**
     * Sends a string reference under avatar rather than image bytes, and answers the updated
     * PostUser.
     */
    @POST("update_user_avatar")
    @FormUrlEncoded
    Flowable<ResponseWrapper<PostUser>> updateAvatar(@Field("avatar") String avatarUUID);

    /**
     * update_user_profile is shared by four methods, each posting exactly one field, so one call
     * changes one attribute. Fields that are not declared are never sent.
     */
    @POST("update_user_profile")
    @FormUrlEncoded
    Flowable<ResponseWrapper> updateUsername(@Field("username") String username);

    @POST("update_user_profile")
    @FormUrlEncoded
    Flowable<ResponseWrapper> updateSignature(@Field("signature") String signature);

    /**
     * sex is sent as the decimal text of the int, and a wrapper with an untyped payload comes
     * back.
     */
    @POST("update_user_profile")
    @FormUrlEncoded
    Flowable<ResponseWrapper<Object>> updateSex(@Field("sex") int sex);

    /**
     * birthday is passed through unchanged as text, so its format is whatever the caller builds.
     */
    @POST("update_user_profile")
    @FormUrlEncoded
    Flowable<ResponseWrapper<Object>> updateBirthday(@Field("birthday") String birthday);

    /**
     * Asks for an SMS code for phone. The code it produces is what register and resetPassword take
     * as smsCode.
     */
    @POST("get_sms")
    @FormUrlEncoded
    Flowable<ResponseWrapper> getSmsCode(@Field("phone") String phone);

    // 个人资料页
    @POST("get_public_profile")
    @FormUrlEncoded
    Flowable<ResponseWrapper<UserProfile>> getPublicProfile(@Field("user_id") int userID,
                                                       @Field("user_uuid") String userUUID);

    // 用户帖子列表
    @POST("get_public_list")
    @FormUrlEncoded
    Flowable<ResponseWrapper<List<Post>>> getUserPosts(@Field("uuid") String uuid,
                                                  @Field("type") String type,
                                                  @Field("sortType") String sortType,
                                                  @Field("sortBy") String sortBy,
                                                  @Field("limit") int limit,
                                                  @Field("page") int page);

    // 用户收藏列表
    @POST("get_collection_list")
    @FormUrlEncoded
    Flowable<ResponseWrapper<List<Post>>> getCollections(@Field("user_uuid") String userUUID,
                                            @Field("limit") int limit,
                                            @Field("page") int page);

    // 用户喜欢列表
    @POST("get_like_list")
    @FormUrlEncoded
    Flowable<ResponseWrapper<List<Post>>> getLikeList(@Field("limit") int limit,
                                                 @Field("page") int page);

    // 用户回复列表
    @POST("get_reply_list")
    @FormUrlEncoded
    Flowable<ResponseWrapper<List<ReplyContent>>> getReplyList(@Field("id") int commentID,
                                                          @Field("limit") int limit,
                                                          @Field("page") int page);

    // 搜索
    @POST("search_tiezi")
    @FormUrlEncoded
    Flowable<ResponseWrapper<List<Post>>> searchPosts(@Field("keyword") String keyword,
                                                 @Field("limit") int limit,
                                                 @Field("page") int page);

    /**
     * Takes the same keyword, limit and page triple as searchPosts and differs only in decoding a
     * Tag list.
     */
    @POST("search_tag")
    @FormUrlEncoded
    Flowable<ResponseWrapper<List<Tag>>> searchTags(@Field("keyword") String keyword,
                                               @Field("limit") int limit,
                                               @Field("page") int page);

    /**
     * Same request shape again, decoding UserProfile entries instead.
     */
    @POST("search_user")
    @FormUrlEncoded
    Flowable<ResponseWrapper<List<UserProfile>>> searchUsers(@Field("keyword") String keyword,
                                                        @Field("limit") int limit,
                                                        @Field("page") int page);
    @POST("get_hot_tag")
    Flowable<ResponseWrapper<List<Tag>>> getHotTags();

    // 话题
    @POST("get_public_list")
    @FormUrlEncoded
    Flowable<ResponseWrapper<List<Post>>> getTagPosts(@Field("tag_id") int tagID,
                                                 @Field("sortType") String sortType,
                                                 @Field("limit") int limit,
                                                 @Field("page") int page);


    // 关注列表
    @POST("get_follow_list")
    @FormUrlEncoded
    Flowable<ResponseWrapper<List<RelationshipBean>>> getFollowing(@Field("user_id") int userID,
                                                              @Field("limit") int limit,
                                                              @Field("page") int page);

    // 粉丝列表
    @POST("get_fans_list")
    @FormUrlEncoded
    Flowable<ResponseWrapper<List<RelationshipBean>>> getFans(@Field("user_id") int userID,
                                                         @Field("limit") int limit,
                                                         @Field("page") int page);

    // 关注动态
    @POST("get_follower_list")
    @FormUrlEncoded
    Flowable<ResponseWrapper<List<Post>>> getFollowingPosts(@Field("limit") int limit,
                                                  @Field("page") int page);

    // 关注操作
    @POST("follow_user")
    @FormUrlEncoded
    Flowable<ResponseWrapper> followUser(@Field("follower_id") int userID);

    /**
     * A user's followed tags, paged; user_id picks whose list is returned.
     */
    @POST("get_follow_tags")
    @FormUrlEncoded
    Flowable<ResponseWrapper<List<Tag>>> getFollowedTags(@Field("user_id") int userID,
                                                    @Field("limit") int limit,
                                                    @Field("page") int page);

    /**
     * Paged only, with no user or tag field, and it decodes Post entries.
     */
    @POST("get_discover_tag_list")
    @FormUrlEncoded
    Flowable<ResponseWrapper<List<Post>>> getDiscoverPosts(@Field("limit") int limit,
                                                      @Field("page") int page);

    /**
     * Sends only the tag id, with no on or off flag in the request, mirroring followUser.
     */
    @POST("follow_tag")
    @FormUrlEncoded
    Flowable<ResponseWrapper> followTag(@Field("tag_id") int tagID);

    /**
     * Both the post id (tiezi_id) and the user id are supplied explicitly by the caller.
     */
    @POST("add_to_collection")
    @FormUrlEncoded
    Flowable<ResponseWrapper> addToCollection(@Field("tiezi_id") int tieziID, @Field("user_id") int userID);

    /**
     * upCount and downCount share this tiezi_id plus user_id shape and return no typed payload.
     */
    @POST("up_count")
    @FormUrlEncoded
    Flowable<ResponseWrapper> upCount(@Field("tiezi_id") int tieziID, @Field("user_id") int userID);

    @POST("down_count")
    @FormUrlEncoded
    Flowable<ResponseWrapper> downCount(@Field("tiezi_id") int tieziID, @Field("user_id") int userID);

    /**
     * children is sent as a single string, so any structured content must be serialised by the
     * caller beforehand. tag_id and tag are sent side by side.
     */
    @POST("post_tiezi")
    @FormUrlEncoded
    Flowable<ResponseWrapper<Post>> createPost(@Field("type") String type, @Field("description") String description,
                                                 @Field("tag_id") int tagID, @Field("tag") String tag, @Field("children") String children);

    /**
     * Has no fields and therefore no form encoding, and it answers the token as a plain string.
     */
    @POST("get_upload_token")
    Flowable<ResponseWrapper<String>> getUploadToken();

    /**
     * The cover goes as a string reference (coverUUID), not as image data; parentid links the new
     * tag to a parent.
     */
    @POST("create_tag")
    @FormUrlEncoded
    Flowable<ResponseWrapper<Tag>> createTag(@Field("cover") String coverUUID, @Field("name") String name,
                                                         @Field("parentid") int parentID, @Field("description") String description,
                                                         @Field("designation") String designation);

    /**
     * Same path as getSubCategories, but posted with no fields.
     */
    @POST("get_tag_categories")
    Flowable<ResponseWrapper<List<Tag>>> getTagCategories();

    /**
     * Adds parentid and paging to get_tag_categories, narrowing the result to one parent's
     * children.
     */
    @POST("get_tag_categories")
    @FormUrlEncoded
    Flowable<ResponseWrapper<List<Tag>>> getSubCategories(@Field("parentid") int parentID, @Field("limit") int limit,
                                                   @Field("page") int page);

    // 回复列表
    @POST("get_comment_list")
    @FormUrlEncoded
    Flowable<ResponseWrapper<DataCountWrapper<List<ReplyContent>>>> getComments(@Field("tiezi_uuid") String tieziUUID,
                                                                           @Field("sortType") String sortType,
                                                                           @Field("limit") int limit,
                                                                           @Field("page") int page);

    // 回复
    @POST("send_comment")
    @FormUrlEncoded
    Flowable<ResponseWrapper<ReplyContent>> sendComment(@Field("type") String type,
                                                   @Field("comment_id") int commentID,
                                                   @Field("content") String content,
                                                   @Field("tiezi_uuid") String tieziUUID,
                                                   @Field("children") String children);

    // 盖楼
    @POST("send_comment")
    @FormUrlEncoded
    Flowable<ResponseWrapper<ReplyContent>> sendReply(@Field("type") String type,
                                                   @Field("comment_id") int commentID,
                                                   @Field("content") String content,
                                                   @Field("tiezi_uuid") String tieziUUID,
                                                   @Field("children") String children,
                                                   @Field("reply_id") int replyID);

    /**
     * A field-less POST that decodes an UnreadRemindCount.
     */
    @POST("get_unread_notifications")
    Flowable<ResponseWrapper<UnreadRemindCount>> getUnreadCount();

    /**
     * remindType is sent as type to select which notification kind to mark, and the answer is a
     * Count.
     */
    @POST("mark_read")
    @FormUrlEncoded
    Flowable<ResponseWrapper<Count>> markRead(@Field("type") String remindType);

    /**
     * This and the next three reminder lists share the limit and page shape and differ only in
     * path and model type.
     */
    @POST("get_remind_at_list")
    @FormUrlEncoded
    Flowable<ResponseWrapper<List<RemindAt>>> getRemindAts(@Field("limit") int limit, @Field("page") int page);

    /**
     * Comment reminders, paged in the same way.
     */
    @POST("get_remind_comment_list")
    @FormUrlEncoded
    Flowable<ResponseWrapper<List<RemindComment>>> getRemindComments(@Field("limit") int limit, @Field("page") int page);

    /**
     * System reminders, paged in the same way.
     */
    @POST("get_remind_system_list")
    @FormUrlEncoded
    Flowable<ResponseWrapper<List<RemindSystem>>> getRemindSystems(@Field("limit") int limit, @Field("page") int page);

    /**
     * Operation reminders, paged in the same way.
     */
    @POST("get_remind_operate_list")
    @FormUrlEncoded
    Flowable<ResponseWrapper<List<RemindOperate>>> getRemindOperates(@Field("limit") int limit, @Field("page") int page);

    /**
     * time goes as the decimal text of a long and color as a string, both unchanged. videoKey ties
     * the entry to getBarrages.
     */
    @POST("send_barrage")
    @FormUrlEncoded
    Flowable<ResponseWrapper> sendBarrage(@Field("videoKey") String videoKey,
                                     @Field("text") String text,
                                     @Field("time") long time,
                                     @Field("color") String color);

    /**
     * Only videoKey is sent, with no paging fields, so a single call requests the whole list for
     * that key.
     */
    @POST("get_barrage_list")
    @FormUrlEncoded
    Flowable<ResponseWrapper<List<Barrage>>> getBarrages(@Field("videoKey") String videoKey);

    /**
     * platform is a free string chosen by the caller and sent next to the user id and the text.
     */
    @POST("feedback")
    @FormUrlEncoded
    Flowable<ResponseWrapper> sendFeedback(@Field("user_id") int userID,
                                      @Field("feedback") String feedback,
                                      @Field("platform") String platform);

    /**
     * Posts to set_password with the phone number, new password and SMS code, using the same
     * camelCase field names as register.
     */
    @POST("set_password")
    @FormUrlEncoded
    Flowable<ResponseWrapper> resetPassword(@Field("phoneNumber") String phoneNumber,
                                       @Field("password") String password,
                                       @Field("smsCode") String smsCode);

    /**
     * Identifies the user as uuid, as getUserPosts does, while getCollections uses user_uuid for
     * the same kind of value.
     */
    @POST("get_user_comment")
    @FormUrlEncoded
    Flowable<ResponseWrapper<List<UserComment>>> getUserComments(@Field("uuid") String userUUID,
                                                            @Field("limit") int limit,
                                                            @Field("page") int page);
}
