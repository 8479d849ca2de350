/*
 * Keeps one shared OkHttpClient, built lazily from a stored builder that logs full request and
 * response bodies and uses 40-second connect, read and write timeouts. Calling getBuilder discards
 * the cached client and replaces the builder with a fresh default one, so callers can configure it
 * before the next getOkHttpClient call builds a new client.
 */
package com.zm.networkrequest;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpManager {

    private static OkHttpClient okHttpClient;

    private static OkHttpClient.Builder builder;


    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            synchronized (OkHttpManager.class) {
                if (okHttpClient == null) {

                    // With no builder yet, getBuilder creates the default one first.
                    if (builder == null) {
                        Log.e("OkHttpManager", "builder == null");
                        okHttpClient = getBuilder().build();
                    } else {
                        okHttpClient = builder.build();
                    }

                }
            }
        }
        return okHttpClient;
    }


    public static synchronized OkHttpClient.Builder getBuilder() {

        // Drop the cached client so the next getOkHttpClient() builds from this builder
        okHttpClient = null;

        Log.e("OkHttpManager", "getBuilder");

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Settings added to any earlier builder are lost here.
        builder = new OkHttpClient()
                .newBuilder()
                .addInterceptor(logging)
                .readTimeout(40, TimeUnit.SECONDS)
                .writeTimeout(40, TimeUnit.SECONDS)
                .connectTimeout(40, TimeUnit.SECONDS);

        return builder;
    }

}
