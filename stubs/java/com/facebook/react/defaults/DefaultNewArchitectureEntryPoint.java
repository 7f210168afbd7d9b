// Stand-in for React Native's com.facebook.react.defaults.DefaultNewArchitectureEntryPoint (the React Native
// host is not rebuilt here).
package com.facebook.react.defaults;

/** Whether the new architecture's renderer is on; off until the host loads it, which never happens here. */
public final class DefaultNewArchitectureEntryPoint {
    public static boolean fabricEnabled;

    private DefaultNewArchitectureEntryPoint() {
    }
}
