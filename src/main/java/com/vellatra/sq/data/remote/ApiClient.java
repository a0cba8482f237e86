/*
 * Builds one pair of Retrofit services, UserApi and MainApi, on a single shared OkHttp client with
 * 15-second timeouts, a header interceptor and a disk cache. Callers reach them through the static
 * getters, which create the singleton lazily. setBaseUrls replaces the two hosts and drops the
 * singleton, so the next getter call rebuilds both services against the new URLs.
 */
package com.vellatra.sq.data.remote;

import com.vellatra.sq.data.remote.api.MainApi;
import com.vellatra.sq.data.remote.api.UserApi;
import com.vellatra.sq.data.remote.interceptor.HeaderInterceptor;
import com.vellatra.sq.util.StorageUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static final String USER_API_URL = "https://service.example/api/";
    public static final String MAIN_API_URL = "https://go.service.example/v1/";

    private static String userApiUrl = USER_API_URL;
    private static String mainApiUrl = MAIN_API_URL;

    private static ApiClient instance;

    /**
     * Points the two services at other hosts (a local server in tests); null restores a default.
     * The services are built anew on their next use.
     */
    public static void setBaseUrls(String userApi, String mainApi) {
        userApiUrl = userApi != null ? userApi : USER_API_URL;
        mainApiUrl = mainApi != null ? mainApi : MAIN_API_URL;
        // Clearing the instance is what makes the new URLs take effect. Service objects already
        // handed out keep the base URL of the Retrofit that created them.
        instance = null;
    }

    /**
     * Creates the client on the first call or after setBaseUrls cleared it. The constructor reads
     * the static URLs as they are at that moment.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    private UserApi userApi;
    private MainApi mainApi;

    private ApiClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS);
        builder.addInterceptor(new HeaderInterceptor());
        // Responses are cached in the okhttp subdirectory from StorageUtils, capped at 10 * 1024 *
        // 1024 = 10,485,760 bytes.
        builder.cache(new Cache(StorageUtils.getCacheSubdir("okhttp"), 10 * 1024 * 1024));
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // Both services are built on this one OkHttp client, so the interceptor, timeouts and
        // cache apply to requests on either host.
        retrofitBuilder.client(builder.build())
                .baseUrl(userApiUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        Retrofit retrofit = retrofitBuilder.build();
        userApi = retrofit.create(UserApi.class);

        // Same builder, pointed at the second API host
        retrofitBuilder.baseUrl(mainApiUrl);
        // Building again after changing baseUrl yields a second Retrofit with the same client,
        // Gson converter and RxJava2 call adapter; the first Retrofit and userApi are unaffected.
        mainApi = retrofitBuilder.build().create(MainApi.class);
    }

    /**
     * Each call goes through getInstance, so it reflects the most recent setBaseUrls.
     */
    public static UserApi getUserApi() {
        return getInstance().userApi;
    }

    public static MainApi getMainApi() {
        return getInstance().mainApi;
    }
}
