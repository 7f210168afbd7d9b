// Stand-in for React Native's com.facebook.react.modules.core.DeviceEventManagerModule (the React Native host is
// not rebuilt here).
package com.facebook.react.modules.core;

/** Device events sent to JavaScript. */
public final class DeviceEventManagerModule {
    private DeviceEventManagerModule() {
    }

    /** The JavaScript module that receives device events (see ReactContext.getJSModule). */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
