/*
 * Holds one shared Retrofit built for the last base URL set, using OkHttpManager's client, Gson
 * conversion and the Observable threading adapter. setBaseUrl must run before getService, since
 * retrofit stays null until then.
 */
package com.zm.networkrequest;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

    private static RetrofitManager retrofitManager;

    private String baseUrl;

    private Retrofit retrofit;

    private RetrofitManager() {
    }

    public static RetrofitManager getInstance() {
        if (retrofitManager == null) {
            synchronized (RetrofitManager.class) {
                if (retrofitManager == null) {
                    retrofitManager = new RetrofitManager();
                }
            }
        }
        return retrofitManager;
    }

    public RetrofitManager setBaseUrl(String baseUrl) {
        // Retrofit is rebuilt only when the URL changes, and a null argument throws
        // NullPointerException.
        if (!baseUrl.equals(this.baseUrl)) {
            this.baseUrl = baseUrl;
            initRetrofit();
        }
        return this;
    }

    private Retrofit initRetrofit() {
        retrofit = new Retrofit.Builder()
                .client(OkHttpManager.getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory1.create())
                .baseUrl(baseUrl)
                .build();
        return retrofit;
    }

    public <T> T getService(Class<T> service) {
        return retrofit.create(service);
    }
}
