package com.vellatra.sq.data.api;

import com.vellatra.sq.data.models.ResponseWrapper;
import com.vellatra.sq.data.remote.ApiClient;
import com.vellatra.sq.data.repository.RxTransformers;

import io.reactivex.Flowable;

/**
 * Follow toggles. A category is a topic tag, so following one toggles the follow of that tag.
 */
public class FollowRepository {

    public static Flowable<ResponseWrapper> toggleCategoryFollow(int categoryId) {
        return ApiClient.getUserApi()
                .followTag(categoryId)
                .compose(RxTransformers.rawWrapperTransformer());
    }
}
