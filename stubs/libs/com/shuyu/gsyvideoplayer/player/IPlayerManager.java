// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served by any registry here): the kind of media player core (no decoding here).
package com.shuyu.gsyvideoplayer.player;

public interface IPlayerManager {
}
