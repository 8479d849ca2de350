/*
 * Inherits all behavior from StandardGSYVideoPlayer; the two constructors forward to it for
 * creation in code and from XML.
 */
package com.example.laidianapp.ext.view

import android.content.Context
import android.util.AttributeSet
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * 视频页的播放器：不带控制栏
 */
class EmptyControlVideo : StandardGSYVideoPlayer {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
