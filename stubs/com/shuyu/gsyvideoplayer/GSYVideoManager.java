// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.GSYVideoManager (no registry serves the library).
// Own code written from the app's callers: remembers the player that is playing, one at a time.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {
    private static StandardGSYVideoPlayer sCurrent;

    /** Called by a player that starts; the one playing before it is released. */
    public static void onPlayerStarted(StandardGSYVideoPlayer player) {
        StandardGSYVideoPlayer previous = sCurrent;
        sCurrent = player;
        if (previous != null && previous != player) {
            previous.release();
        }
    }

    /** Called by a player that is released. */
    public static void onPlayerReleased(StandardGSYVideoPlayer player) {
        if (sCurrent == player) {
            sCurrent = null;
        }
    }

    public static void releaseAllVideos() {
        StandardGSYVideoPlayer current = sCurrent;
        sCurrent = null;
        if (current != null) {
            current.release();
        }
    }
}
