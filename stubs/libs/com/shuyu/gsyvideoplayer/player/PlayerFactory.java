// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served by any registry here): remembers the chosen player core.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    private static Class<? extends IPlayerManager> playManager;

    public static void setPlayManager(Class<? extends IPlayerManager> playManager) {
        PlayerFactory.playManager = playManager;
    }
}
