package com.example.laidianapp.network

import com.example.laidianapp.bean.Bean
import com.zm.networkrequest.OkHttpManager
import com.zm.networkrequest.RetrofitManager
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File
import java.io.FileOutputStream

/**
 * Entry point to the server API. The base URL is the JVM system property "laidian.baseUrl",
 * by default http://127.0.0.1:8080/.
 */
object RequestTools {

    private val defaultBaseUrl: String
        get() = System.getProperty("laidian.baseUrl", "http://127.0.0.1:8080/")

    /**
     * RetrofitManager rebuilds its Retrofit only when the URL differs from the last one.
     */
    fun getService(baseUrl: String = defaultBaseUrl): ApiService {
        return RetrofitManager.getInstance().setBaseUrl(baseUrl).getService(ApiService::class.java)
    }

    /**
     * Uploads one image as the multipart part "iamge"; the response holds the stored URLs.
     */
    fun upImageFile(file: File): Observable<Bean<ArrayList<String>>> {
        val body = RequestBody.create(MediaType.parse("image/*"), file)
        return getService().upImageFile(MultipartBody.Part.createFormData("iamge", file.name, body))
    }

    /**
     * Downloads url into file on the calling thread, so it must not run on the main thread.
     */
    fun downLoadImg(url: String, file: File) {
        val response = OkHttpManager.getOkHttpClient().newCall(Request.Builder().url(url).build()).execute()
        response.body()!!.byteStream().use { input ->
            FileOutputStream(file).use { input.copyTo(it) }
        }
    }
}
