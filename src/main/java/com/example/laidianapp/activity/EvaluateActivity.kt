/*
 * Provides the review screen. Tapping tvUpImage opens a gallery picker that allows exactly one
 * image, loaded through the Glide engine. The result callback resolves the chosen file's path and
 * shows a toast when no path can be found.
 */
package com.example.laidianapp.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.example.laidianapp.R
import com.example.laidianapp.ext.util.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.zm.basejava.BaseAutoActivity

class EvaluateActivity : BaseAutoActivity() {
    override fun initData(savedInstanceState: Bundle?) {
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "立即评价"

        findViewById<TextView>(R.id.tvUpImage).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                PictureSelector
                    .create(this@EvaluateActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .minSelectNum(1)
                    .maxSelectNum(1)
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: MutableList<LocalMedia>?) {
                            if (!result!!.isEmpty()){
                                val media = result[0]
                                // realPath is preferred, and path is used only when realPath is
                                // null. An empty but non-null realPath is therefore still taken,
                                // and it then triggers the toast below.
                                val mediaPath = media.realPath ?: media.path

                                if (TextUtils.isEmpty(mediaPath)){
                                    showToast("(选取图片失败)")
                                }
                            }
                        }

                        // Cancelling the picker leaves the screen unchanged.
                        override fun onCancel() {
                        }
                    })
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_evaluate
    }
}
