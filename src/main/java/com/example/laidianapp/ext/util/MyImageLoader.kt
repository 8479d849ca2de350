/*
 * Supplies the banner's page views: each page is a RoundedImageView, and displayImage sends that
 * view type to an overridable overload so subclasses can style it. Both paths load the path
 * through Glide.
 */
package com.example.laidianapp.ext.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.youth.banner.loader.ImageLoader

/**
 * 轮播图的图片加载器：每页是 RoundedImageView，用 Glide 加载；子类可按 RoundedImageView 重写 displayImage
 */
open class MyImageLoader : ImageLoader() {

    override fun createImageView(context: Context?): ImageView {
        return RoundedImageView(context)
    }

    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        if (imageView is RoundedImageView) {
            // The cast selects the RoundedImageView overload, so this call does not recurse into
            // the same method.
            displayImage(context, path, imageView as RoundedImageView?)
        } else {
            Glide.with(context!!).load(path).into(imageView!!)
        }
    }

    open fun displayImage(context: Context?, path: Any?, imageView: RoundedImageView?) {
        Glide.with(context!!).load(path).into(imageView!!)
    }
}
