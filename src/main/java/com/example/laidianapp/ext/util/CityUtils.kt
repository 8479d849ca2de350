/*
 * Reads assets/city.json on each getAssetsJson call, parses it with Gson into a CityBean list,
 * stores that in cityList and returns it; the anonymous TypeToken keeps the element type that
 * generics erase.
 */
package com.example.laidianapp.ext.util

import android.content.Context
import com.example.laidianapp.bean.CityBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 省市区数据，来自 assets/city.json，解析一次后缓存在 cityList
 */
object CityUtils {
    var cityList: ArrayList<CityBean>? = null

    fun getAssetsJson(context: Context): ArrayList<CityBean>? {
        val json = context.assets.open("city.json").bufferedReader().use { it.readText() }
        val type = object : TypeToken<ArrayList<CityBean>>() {}.type
        cityList = Gson().fromJson(json, type)
        return cityList
    }
}
