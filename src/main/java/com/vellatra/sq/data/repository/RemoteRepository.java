package com.vellatra.sq.data.repository;

import com.vellatra.sq.data.models.AppUpdate;
import com.vellatra.sq.data.models.ResponseWrapper;
import com.vellatra.sq.data.models.RongToken;
import com.vellatra.sq.data.models.TaskInfo;
import com.vellatra.sq.data.models.UserToken;
import com.vellatra.sq.data.remote.ApiClient;

import io.reactivex.e_2;

/**
 * One method per endpoint. unwrap calls emit only the data payload after
 * ErrorHandler.checkResponse has accepted the wrapper. rawWrapper calls emit the whole wrapper
 * after the same check. A rejected response reaches subscribers as an error.
 */
public class RemoteRepository {

    public static e_2<TaskInfo> getTaskInfo() {
        return ApiClient.getMainApi().getTaskInfo()
                .a(RxTransformers.unwrapTransformer());
    }

    public static e_2<ResponseWrapper> fetchUserInfo() {
        return ApiClient.getMainApi().fetchUserInfo()
                .a(RxTransformers.rawWrapperTransformer());
    }

    public static e_2<ResponseWrapper> fetchByName(String name) {
        return ApiClient.getMainApi().fetchByName(name)
                .a(RxTransformers.rawWrapperTransformer());
    }

    public static e_2<ResponseWrapper> submitByName(String name) {
        return ApiClient.getMainApi().submitByName(name)
                .a(RxTransformers.rawWrapperTransformer());
    }

    /**
     * Yields the UserToken payload rather than the wrapper.
     */
    public static e_2<UserToken> login(String nameSq, String pwd) {
        return ApiClient.getMainApi().login(nameSq, pwd)
                .a(RxTransformers.unwrapTransformer());
    }

    public static e_2<ResponseWrapper> fetchPostById(int id) {
        return ApiClient.getMainApi().fetchPostById(id)
                .a(RxTransformers.rawWrapperTransformer());
    }

    public static e_2<RongToken> fetchRongToken() {
        return ApiClient.getMainApi().fetchRongToken()
                .a(RxTransformers.unwrapTransformer());
    }

    public static e_2<AppUpdate> checkAppUpdate() {
        return ApiClient.getMainApi().checkAppUpdate(27)
                .a(RxTransformers.unwrapTransformer());
    }

    /**
     * Toggle calls keep the full wrapper so callers can read more than the payload.
     */
    public static e_2<ResponseWrapper> toggleLike(int id) {
        return ApiClient.getMainApi().toggleLike(id)
                .a(RxTransformers.rawWrapperTransformer());
    }

    public static e_2<ResponseWrapper> toggleDislike(int id) {
        return ApiClient.getMainApi().toggleDislike(id)
                .a(RxTransformers.rawWrapperTransformer());
    }

    public static e_2<ResponseWrapper> toggleFavorite(int id) {
        return ApiClient.getMainApi().toggleFavorite(id)
                .a(RxTransformers.rawWrapperTransformer());
    }

    public static e_2<ResponseWrapper> toggleFollow(int id) {
        return ApiClient.getMainApi().toggleFollow(id)
                .a(RxTransformers.rawWrapperTransformer());
    }

}
