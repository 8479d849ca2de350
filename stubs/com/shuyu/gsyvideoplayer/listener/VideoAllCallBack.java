// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.listener.VideoAllCallBack (no registry serves the library).
// The app only passes null; the stand-in player plays nothing, so it has no events to report.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
}
