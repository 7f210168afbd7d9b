/*
 * Plays a URL through one Player that is created on first use and reused, stopping and
 * re-initialising it before each new URL.
 */
package com.garlanex.app.util.media;

//在线音乐播放管理类
public class OnlinePlayerMusic {

    private Player mPlayer = null;

    public void player(String url) {
        (getPlayer()).stop();
        //开始进行播放
        (getPlayer()).initPlay();
        (getPlayer()).playUrl(url);
    }

    public Player getPlayer() {
        mPlayer = (mPlayer != null) ? mPlayer : new Player();
        return mPlayer;
    }

}
