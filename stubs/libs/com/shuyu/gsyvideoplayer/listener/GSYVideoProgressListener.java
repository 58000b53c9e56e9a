// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served by any registry here): progress reports of the player.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
