/*
 * Adds a bearer Authorization header built from the stored token to each request passing through
 * this OkHttp interceptor. When no token is stored, the request goes on unchanged.
 */
package com.example.laidianapp.network

import android.text.TextUtils

import com.example.laidianapp.ext.util.SpUtilExt

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class HeaderInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val request: Request
        val headers = original.headers()
        val builder = headers.newBuilder()
        val token = SpUtilExt.getToken()
        // isEmpty is true for both null and "", so either case skips the header.
        if (!TextUtils.isEmpty(token)) {
            // add appends rather than replaces, so an Authorization header already set on the
            // request stays alongside this one.
            builder.add("Authorization", "bearer " + token)
            request = original.newBuilder()
                .headers(builder.build())
                .build()
        } else {
            request = original.newBuilder().build()
        }
        return chain.proceed(request)
    }
}
