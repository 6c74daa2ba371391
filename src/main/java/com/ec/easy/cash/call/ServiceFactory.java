/*
 * Builds one shared Retrofit instance in a static initializer and hands out service proxies from
 * it. The instance uses Gson conversion, 30-second connect and read timeouts, retry on connection
 * failure, and a QueryParamInterceptor on every request.
 */
package com.ec.easy.cash.call;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.v.a.GsonConverterFactory;

public class ServiceFactory {
    /** The system property that points the app at another server; its host root is the base URL. */
    public static final String BASE_URL_PROPERTY = "ec.base.url";
    private static Retrofit.Builder retrofitBuilder;
    private static Retrofit retrofit;

    static {
        retrofitBuilder = new Retrofit.Builder()
                .baseUrl(HttpUrl.get(System.getProperty(BASE_URL_PROPERTY, "https://api.example/")).resolve("/"));
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.addInterceptor(new QueryParamInterceptor());
        httpClient.retryOnConnectionFailure(true);
        retrofitBuilder.client(httpClient.build());

        retrofit = retrofitBuilder.build();
    }

    public static <T> T createService(Class<T> serviceClass) {
        return retrofit.create(serviceClass);
    }
}
