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

/**
 * Holds one OkHttp client shared by two Retrofit services, each bound to its own base URL.
 */
public class ApiClient {

    private static ApiClient instance;

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    // Loaded on first access; creates the singleton if it does not exist yet
    private static final class ServiceHolder {
        private static final UserApi userApi = getInstance().userApi;
        private static final MainApi mainApi = getInstance().mainApi;
    }

    private UserApi userApi;
    private MainApi mainApi;

    private ApiClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .a(15, TimeUnit.SECONDS)
                .c(15, TimeUnit.SECONDS)
                .b(15, TimeUnit.SECONDS);
        builder.a(new HeaderInterceptor());
        // 10 * 1024 * 1024 = 10,485,760 bytes, a 10 MiB response cache kept in the "okhttp" cache
        // directory.
        builder.cache(new Cache(StorageUtils.getCacheSubdir("okhttp"), 10 * 1024 * 1024));
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // Retrofit rejects a base URL that does not end in "/". Relative paths resolve against it,
        // so "login" becomes ".../v1/login".
        retrofitBuilder.a(builder.build())
                .baseUrl("https://service.example/api/")
                .addConverterFactory(retrofit2.a.a.a_2.a())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.a());
        Retrofit retrofit = retrofitBuilder.build();
        // Must run before the base URL is changed below, so this service stays on the Retrofit
        // built above.
        userApi = retrofit.create(UserApi.class);

        // Same builder, pointed at the second API host
        retrofitBuilder.baseUrl("https://go.service.example/v1/");
        Retrofit retrofit2 = retrofitBuilder.build();
        mainApi = retrofit2.create(MainApi.class);
    }

    public static UserApi getUserApi() {
        return ServiceHolder.userApi;
    }

    public static MainApi getMainApi() {
        return ServiceHolder.mainApi;
    }
}
