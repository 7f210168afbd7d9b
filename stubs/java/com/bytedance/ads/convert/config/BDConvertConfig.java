/*
 * Stand-in for the ByteDance (Ocean Engine) conversion SDK's settings (com.bytedance.ads.convert.config.BDConvertConfig).
 */
package com.bytedance.ads.convert.config;

public class BDConvertConfig {
    private boolean mAutoSendLaunchEvent;
    private boolean mPlaySessionEnable;
    private boolean mEnableOAID;
    private boolean mEnableLog;

    public void setAutoSendLaunchEvent(boolean enable) {
        mAutoSendLaunchEvent = enable;
    }

    public boolean isAutoSendLaunchEvent() {
        return mAutoSendLaunchEvent;
    }

    public void setPlaySessionEnable(boolean enable) {
        mPlaySessionEnable = enable;
    }

    public void setEnableOAID(boolean enable) {
        mEnableOAID = enable;
    }

    public void setEnableLog(boolean enable) {
        mEnableLog = enable;
    }

    @Override
    public String toString() {
        return "BDConvertConfig{launchEvent=" + mAutoSendLaunchEvent + ", playSession=" + mPlaySessionEnable
                + ", oaid=" + mEnableOAID + ", log=" + mEnableLog + "}";
    }
}
