package com.garlanex.app.store.model;

/**
 * The user's push settings: business messages on or off and do-not-disturb on or off, 1 for on and 0 for off
 * (as the settings are saved).
 */
public class PushModel {
    private int pushSwitch;
    private int muteSwitch;

    public boolean isPushOn() {
        return pushSwitch == 1;
    }

    public boolean isMuteOn() {
        return muteSwitch == 1;
    }
}
