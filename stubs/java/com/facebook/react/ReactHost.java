// Stand-in for React Native's com.facebook.react.ReactHost (the React Native host is not rebuilt here).
package com.facebook.react;

import com.facebook.react.bridge.ReactContext;

/** The bridgeless host of the new architecture; only the current context is read by the app. */
public interface ReactHost {
    ReactContext getCurrentReactContext();
}
