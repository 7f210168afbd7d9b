// Stand-in for React Native's com.facebook.react.ReactApplication (the React Native host is not rebuilt here).
package com.facebook.react;

/** Implemented by an Application that hosts React Native. */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();

    /** The bridgeless host; as in React Native, none unless the application supplies one. */
    default ReactHost getReactHost() {
        return null;
    }
}
