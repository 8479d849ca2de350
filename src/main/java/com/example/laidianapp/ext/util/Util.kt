/*
 * Builds fresh Glide RequestOptions that center-crop, so callers can chain further options per
 * request.
 */
package com.example.laidianapp.ext.util

import com.bumptech.glide.request.RequestOptions

/**
 * Glide 加载参数
 */
object Util {

    fun getOptions(): RequestOptions {
        return RequestOptions().centerCrop()
    }

    /**
     * placeholder 同时用作加载中和加载失败时的图
     */
    fun getOptions(placeholder: Int): RequestOptions {
        return RequestOptions().centerCrop().placeholder(placeholder).error(placeholder)
    }
}
