// Stand-in for React Native's com.facebook.react.bridge.NativeModule (the React Native host is not rebuilt here).
package com.facebook.react.bridge;

/** A module whose methods JavaScript may call. */
public interface NativeModule {
    String getName();

    void invalidate();
}
