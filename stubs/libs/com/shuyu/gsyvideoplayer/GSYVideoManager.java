// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served by any registry here): the one player that plays at a time.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {
    private static GSYVideoManager videoManager;
    private StandardGSYVideoPlayer current, fullscreen;

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) videoManager = new GSYVideoManager();
        return videoManager;
    }

    public static void onPause() {
        StandardGSYVideoPlayer player = instance().current;
        if (player != null) player.onVideoPause();
    }

    public static void onResume() {
        StandardGSYVideoPlayer player = instance().current;
        if (player != null) player.onVideoResume();
    }

    public static void releaseAllVideos() {
        instance().releaseMediaPlayer();
    }

    /** Leaves full screen if a player is in it; true when one was. */
    public static boolean backFromWindowFull(Context context) {
        // Ignores context and sees only setFullscreenPlayer's player; the library looks up the
        // full-screen view in context's activity.
        StandardGSYVideoPlayer player = instance().fullscreen;
        instance().fullscreen = null;
        return player != null && player.quitWindowFullscreen();
    }

    /** Stand-in glue: the player now over the whole screen. */
    public void setFullscreenPlayer(StandardGSYVideoPlayer player) {
        fullscreen = player;
    }

    /** The player that starts playing stops the one before it. */
    public void setListener(StandardGSYVideoPlayer player) {
        StandardGSYVideoPlayer before = current;
        current = player;
        if (before != null && before != player) before.release();
    }

    public StandardGSYVideoPlayer listener() {
        return current;
    }

    public long getCurrentPosition() {
        return current == null ? 0 : current.getCurrentPositionWhenPlaying();
    }

    public void releaseMediaPlayer() {
        StandardGSYVideoPlayer player = current;
        current = null;
        if (player != null) player.release();
    }
}
