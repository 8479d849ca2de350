/*
 * Builds a sharing screen. On start it loads poster image URLs from the server config into a
 * banner that does not autoplay. Tapping a page opens a TipDialog, and confirming requests a
 * poster for that page's image and saves the result to the gallery. A sticky UserInfoBean fills in
 * the invite code and renders a QR code built from the user's id. imgs is filled by getImages and
 * read by the banner click, so clicks index into the list from the last successful load.
 */
package com.example.laidianapp.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.example.laidianapp.R
import com.example.laidianapp.bean.Bean
import com.example.laidianapp.bean.UserInfoBean
import com.example.laidianapp.dialog.TipDialog
import com.example.laidianapp.ext.OnOkListener
import com.example.laidianapp.network.RequestTools
import com.king.zxing.util.CodeUtils
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader
import com.zm.basejava.BaseAutoActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

class ShareActivity : BaseAutoActivity() {
    /**
     * Null until getImages succeeds. It holds the same list the banner displays, so banner
     * positions line up with its indices.
     */
    var imgs: ArrayList<String>? = null
    var imgUrl = ""
    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "我要分享"
        findViewById<TextView>(R.id.tvEnd).text = "我的团队"
        findViewById<Banner>(R.id.banner).isAutoPlay(false)
        // For each banner page, the loader sets CENTER_CROP and has Glide load the string form of
        // the page's path.
        findViewById<Banner>(R.id.banner).setImageLoader(object : ImageLoader() {
            override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                imageView!!.scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(context!!).load(path.toString()).into(imageView)
            }
        })
        findViewById<TextView>(R.id.tvEnd).setOnClickListener { startActivity(Intent(this, MyTeamActivity::class.java)) }
        findViewById<Banner>(R.id.banner).setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {
                // TipDialog receives its text through the "content" argument, and the OK listener
                // starts the poster request.
                TipDialog().apply {
                    val bundle = Bundle()
                    bundle.putString("content", "保存分享海报")
                    setArguments(bundle)
                    setOkListener(object : OnOkListener {
                        override fun onOkListener(data: Any?) {
                            // The clicked page position selects the matching image URL from imgs.
                            getPoster(imgs!![position])
                        }
                    })
                }.show(supportFragmentManager, "TipDialog")
            }

        })
        getImages()
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * On code 0, setImages is called before start so that the banner renders the new list. Any
     * other code shows the server's message.
     */
    fun getImages() {
        RequestTools.getService().getConfig()
                .subscribe({ bean: Bean<ArrayList<String>> ->
                    if (bean.code == 0) {
                        imgs = bean.data
                        findViewById<Banner>(R.id.banner).setImages(imgs)
                        findViewById<Banner>(R.id.banner).start()
                    } else {
                        showToast(bean.message)
                    }
                }, { throwable: Throwable -> showToast(throwable.message) })
    }

    /**
     * Sends the chosen image URL to the server. The response data is then passed to downLoadImg as
     * the source of the poster image.
     */
    fun getPoster(url: String) {
        RequestTools.getService().getPoster(url)
                .subscribe({ bean: Bean<String> ->
                    if (bean.code == 0) {
                        // The file name is fixed, so each save overwrites the previously cached
                        // poster in the external cache directory.
                        val file = File(externalCacheDir, "share_img.png")
                        // The download and the MediaStore insert block, so they run off the main
                        // thread. The download must finish first because insertImage reads the
                        // file. The broadcast then asks the media scanner to index the path. The
                        // outcome is shown on the main thread.
                        Thread {
                            try {
                                RequestTools.downLoadImg(bean.data, file)
                                MediaStore.Images.Media.insertImage(contentResolver, file.absolutePath, "share_img", null)
                                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(file.path))))
                                runOnUiThread { showToast("保存成功") }
                            } catch (e: Exception) {
                                runOnUiThread { showToast("保存失败") }
                            }
                        }.start()
                    } else {
                        showToast(bean.message)
                    }
                }, { throwable: Throwable -> showToast(throwable.message) })
    }

    /**
     * Sticky delivery means a UserInfoBean posted before registration still arrives. MAIN keeps
     * the view updates on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun userData(user: UserInfoBean) {
        findViewById<TextView>(R.id.tvInviteCode).text = "专属邀请码：" + user.invite_code
        imgUrl = user.qrcode_url
        // The user's id is appended as agent_id, so every QR code is specific to that user.
        val url = "http://app.example/register/login.html?agent_id=" + user.id
        // 600 is the size passed to CodeUtils.createQRCode for the generated bitmap.
        findViewById<ImageView>(R.id.ivQrcode).setImageBitmap(CodeUtils.createQRCode(url, 600))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_share
    }

}
