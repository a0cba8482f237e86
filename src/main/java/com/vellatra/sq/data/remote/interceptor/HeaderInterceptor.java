/*
 * Adds the logged-in user's token to outgoing OkHttp requests and sets a Connection: close header
 * on all of them. The token is read from UserSession on each matching request, so a login or
 * logout takes effect on the next call.
 */
package com.vellatra.sq.data.remote.interceptor;

import com.vellatra.sq.others.UserSession;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Rebuilds every outgoing request before it is sent. Only POST and GET requests are changed, and
 * only while a session is logged in; every other request gets only the header call below.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder newRequestBuilder = originalRequest.newBuilder();

        // header() replaces any existing Connection value rather than adding a second one.
        newRequestBuilder.header("Connection", "close");

        // When logged in, the user's token is added to POST bodies and GET queries
        if (UserSession.getInstance().isLoggedIn()) {
            String method = originalRequest.method();
            if (method.equals("POST")) {
                RequestBody body = originalRequest.body();
                // A multipart body is rebuilt with type FORM, the token part first, then the
                // original parts in their order. The new body gets its own boundary and type
                // rather than the original's.
                if (body instanceof MultipartBody) {
                    MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM);
                    multipartBuilder.addFormDataPart("token", UserSession.getInstance().getToken().getToken());
                    List<MultipartBody.Part> parts = ((MultipartBody) originalRequest.body()).parts();
                    if (parts != null && parts.size() > 0) {
                        for (MultipartBody.Part part : parts) {
                            multipartBuilder.addPart(part);
                        }
                    }
                    newRequestBuilder.post(multipartBuilder.build());
                } else {
                    // Any other POST body becomes a form body with token as its first field and
                    // copied form fields after it. A body that is neither form nor multipart, or
                    // no body at all, leaves token as the only field.
                    FormBody.Builder builder = new FormBody.Builder();
                    builder.add("token", UserSession.getInstance().getToken().getToken());
                    if (body instanceof FormBody) {
                        FormBody formBody = (FormBody) body;
                        int size = formBody.size();
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                builder.add(formBody.name(i), formBody.value(i));
                            }
                        }
                    }
                    newRequestBuilder.post(builder.build());
                }
            } else if (method.equals("GET")) {
                // addQueryParameter appends, so a URL that already carries a token parameter ends
                // up with two.
                HttpUrl.Builder url = originalRequest.url().newBuilder();
                url.addQueryParameter("token", UserSession.getInstance().getToken().getToken());
                newRequestBuilder.url(url.build());
            }
        }
        return chain.proceed(newRequestBuilder.build());
    }

}
