// Stand-in for React Native's com.facebook.react.bridge.WritableArray (the React Native host is not rebuilt here).
package com.facebook.react.bridge;

/** An array built by native code for JavaScript. */
public interface WritableArray extends ReadableArray {
    void pushString(String value);

    void pushInt(int value);
}
