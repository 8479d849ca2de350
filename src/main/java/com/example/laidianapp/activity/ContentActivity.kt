/*
 * Shows an article in a WebView. The "title" extra is displayed and is also the key sent to
 * getArticleInfo.
 */
package com.example.laidianapp.activity

import android.os.Bundle
import com.example.laidianapp.R
import com.example.laidianapp.network.RequestTools
import com.zm.basejava.BaseAutoActivity
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_content.*

class ContentActivity : BaseAutoActivity() {
    override fun initData(savedInstanceState: Bundle?) {
        tvTitle.text = intent.getStringExtra("title")
        getContent()
    }

    fun getContent() {
        RequestTools.getService()
            .getArticleInfo(tvTitle.text.toString())
            .subscribe(Consumer {
                if (it.code == 0) {
                    // The returned HTML is loaded as UTF-8 with no base URL. A nonzero code or a
                    // request error shows its message as a toast instead.
                    webView.loadDataWithBaseURL(null, it.data.content, "text/html", "UTF-8", null)
                } else {
                    showToast(it.message)
                }
            }, Consumer {
                showToast(it.message)
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_content
    }
}
