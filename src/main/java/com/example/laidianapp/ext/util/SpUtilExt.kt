package com.example.laidianapp.ext.util

import com.example.laidianapp.bean.Login2Bean
import com.zm.basejava.utils.SpUtil

/**
 * The login token, kept under the preference key "token" (the key LoginActivity and
 * BindPhoneActivity also write).
 */
object SpUtilExt {

    fun getToken(): String? {
        return SpUtil.getString("token")
    }

    fun saveLogin2Bean(bean: Login2Bean) {
        SpUtil.save("token", bean.access_token)
    }
}
