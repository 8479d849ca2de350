package com.example.laidianapp.ext.util

import com.shuyu.gsyvideoplayer.render.glrender.GSYVideoGLViewBaseRender

/**
 * 视频页设给播放器的 GL 渲染器
 */
class GSYVideoGLViewCustomRender : GSYVideoGLViewBaseRender()
