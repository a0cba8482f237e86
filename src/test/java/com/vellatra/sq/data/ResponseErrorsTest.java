/*
 * Robolectric tests of RxTransformers and ErrorHandler on JSON answers parsed into
 * ResponseWrapper. A failed answer is toasted with the server's message by toastErrorConsumer. Any
 * code other than 200 becomes an ApiCodeException that carries the code, and a successful answer
 * without data completes with no item. The last test checks ErrorHandler.toMessage with and
 * without an active network.
 */
package com.vellatra.sq.data;

import static com.vellatra.sq.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellatra.sq.Shequ;
import com.vellatra.sq.data.models.ResponseWrapper;
import com.vellatra.sq.data.models.UserToken;
import com.vellatra.sq.data.remote.exception.ApiCodeException;
import com.vellatra.sq.data.remote.exception.ErrorHandler;
import com.vellatra.sq.data.repository.RxTransformers;

import io.reactivex.Flowable;
import io.reactivex.subscribers.TestSubscriber;

import java.net.SocketTimeoutException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** What the screens show when the server answers with a failure, and what reaches them when not. */
@RunWith(RobolectricTestRunner.class)
public class ResponseErrorsTest {

    private static ResponseWrapper<UserToken> answer(String json) {
        // The anonymous TypeToken keeps the UserToken type argument that Gson needs to parse data.
        return new Gson().fromJson(json, new TypeToken<ResponseWrapper<UserToken>>() {}.getType());
    }

    private static <T> TestSubscriber<T> settle(Flowable<T> flowable) {
        TestSubscriber<T> subscriber = flowable.test();
        // The subscriber is returned once it has either completed or failed.
        waitUntil(() -> subscriber.completions() + subscriber.errorCount() > 0);
        return subscriber;
    }

    @Test
    public void aFailedAnswerToastsTheServersMessage() throws Exception {
        Flowable.just(answer("{\"success\":false,\"code\":403,\"message\":\"验证码错误\",\"data\":null}"))
                .compose(RxTransformers.<UserToken>unwrapTransformer())
                .subscribe(token -> { }, RxTransformers.toastErrorConsumer());
        // The toast appears asynchronously, so the test waits for it before reading the text.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlySuccessWithCode200PassesAndTheCodeTravelsWithTheError() throws Exception {
        // The answer says success true but code 500, and it still has to fail.
        TestSubscriber<ResponseWrapper> raw = settle(Flowable.just((ResponseWrapper) answer(
                "{\"success\":true,\"code\":500,\"message\":\"服务器忙\"}"))
                .compose(RxTransformers.rawWrapperTransformer()));
        // The exception carries code 500 and the server's message 服务器忙.
        raw.assertError(e -> e instanceof ApiCodeException && ((ApiCodeException) e).getCode() == 500
                && "服务器忙".equals(e.getMessage()));
    }

    @Test
    public void anAnswerWithoutDataEndsWithoutAnItem() throws Exception {
        // Code 200 with no data field ends the stream with no item and no error.
        TestSubscriber<UserToken> unwrapped = settle(Flowable.just(answer("{\"success\":true,\"code\":200,\"message\":\"ok\"}"))
                .compose(RxTransformers.<UserToken>unwrapTransformer()));
        unwrapped.assertNoErrors().assertNoValues().assertComplete();
    }

    @Test
    public void offlineTheServersMessageStaysButOtherErrorsSayTheNetworkIsOff() {
        // While online, a timeout maps to 网络超时~.
        assertEquals("网络超时~", ErrorHandler.toMessage(new SocketTimeoutException()));
        ConnectivityManager connectivity = (ConnectivityManager) Shequ.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is cleared, so the device looks offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Offline, the same timeout maps to the "network not connected" message instead.
        assertEquals("网络未连接，请打开网络连接后重试~", ErrorHandler.toMessage(new SocketTimeoutException()));
        // An ApiCodeException keeps the server's own message even while offline.
        assertEquals("请先登录", ErrorHandler.toMessage(new ApiCodeException(401, "请先登录")));
    }
}
