package com.vellatra.sq.data.source;

import com.vellatra.sq.data.models.ResponseWrapper;
import com.vellatra.sq.data.models.mimc.MiP2PMessage;
import com.vellatra.sq.data.remote.ApiClient;
import com.vellatra.sq.data.repository.RxTransformers;

import io.reactivex.Flowable;

/**
 * The chat's calls to the server: the letter history with a peer and the picture upload token.
 */
public class MiCloud {

    /**
     * The letters between account and toAccount sent from fromTime to toTime (ms), at most count.
     */
    public static Flowable<MiP2PMessage> pullHistory(String token, String account, String toAccount,
                                                     long fromTime, long toTime, int count) {
        return ApiClient.getMainApi()
                .pullHistory(token, account, toAccount, fromTime, toTime, count)
                .compose(RxTransformers.<MiP2PMessage>unwrapTransformer());
    }

    public static Flowable<ResponseWrapper<String>> getUploadToken() {
        return ApiClient.getMainApi().getImUploadToken();
    }
}
