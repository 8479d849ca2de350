/*
 * Plays one video full-screen in a loop. The URL comes from the url extra, with a fallback to the
 * stored video preference when the extra is empty or does not start with http. Playback resources
 * are released on back press and on destroy.
 */
package com.example.laidianapp.activity

import android.os.Bundle
import android.text.TextUtils
import com.example.laidianapp.R
import com.example.laidianapp.ext.util.GSYVideoGLViewCustomRender
import com.example.laidianapp.ext.view.EmptyControlVideo
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.zm.basejava.BaseAutoActivity
import com.zm.basejava.utils.SpUtil
import kotlinx.android.synthetic.main.activity_video.*

class VideoActivity : BaseAutoActivity(){
    override fun initData(savedInstanceState: Bundle?) {
        setStatusViewDark(false,true)
        var  url = intent.getStringExtra("url")
        if (TextUtils.isEmpty(url)) {
            url = SpUtil.getString("video")
        } else {
            // For example, a relative value such as v/a.mp4 is replaced by the saved one, while
            // any value starting with https passes this prefix check.
            if (!url!!.startsWith("http")) {
                url = SpUtil.getString("video")
            }
        }
        videoPlayer.setCustomGLRenderer(GSYVideoGLViewCustomRender())
        videoPlayer.setUp(url, true, "1234567")
        //设置循环
        videoPlayer.isLooping = true
        videoPlayer.startPlayLogic()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoPlayer.release()
    }
    override fun isInvadeStatusView(): Boolean =true
    override fun getLayoutId(): Int =R.layout.activity_video

    override fun onBackPressed() {
        videoPlayer.setVideoAllCallBack(null)
        //清除所有播放
        GSYVideoManager.releaseAllVideos()
        super.onBackPressed()
    }
}
