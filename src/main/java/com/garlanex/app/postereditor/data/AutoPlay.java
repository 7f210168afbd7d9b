/*
 * Mutable holder for an auto-play duration and an on/off flag; both start at Java defaults, 0 and
 * false, until set.
 */
package com.garlanex.app.postereditor.data;

/**
 * 自动播放
 */

public class AutoPlay {
    private int autoPlayTime;//自动轮播的时间s
    private boolean isAutoPlay;//是否是自动轮播

    public int getAutoPlayTime() {
        return autoPlayTime;
    }

    public boolean isIsAutoPlay() {
        return isAutoPlay;
    }

    public void setAutoPlayTime(int autoPlayTime) {
        this.autoPlayTime = autoPlayTime;
    }

    public void setIsAutoPlay(boolean autoPlay) {
        isAutoPlay = autoPlay;
    }
}
