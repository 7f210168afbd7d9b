// Stand-in for React Native's com.facebook.react.bridge.Arguments (the React Native host is not rebuilt here).
package com.facebook.react.bridge;

/** Creates the maps and arrays that native code hands to JavaScript. */
public final class Arguments {
    private Arguments() {
    }

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
