/*
 * Adds a HeaderInterceptor to the builder returned by OkHttpManager once, when the process creates
 * the application, after the base class's own setup.
 */
package com.example.laidianapp

import com.example.laidianapp.network.HeaderInterceptor
import com.zm.basejava.BaseApplication
import com.zm.networkrequest.OkHttpManager

class MyApplication:BaseApplication() {
    override fun onCreate() {
        super.onCreate()
        OkHttpManager.getBuilder().addInterceptor(HeaderInterceptor())

    }
}
