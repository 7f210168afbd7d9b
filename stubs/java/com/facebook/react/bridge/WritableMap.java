// Stand-in for React Native's com.facebook.react.bridge.WritableMap (the React Native host is not rebuilt here).
package com.facebook.react.bridge;

/** A map built by native code for JavaScript. */
public interface WritableMap extends ReadableMap {
    void putString(String key, String value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putDouble(String key, double value);

    void putBoolean(String key, boolean value);

    void putMap(String key, ReadableMap value);
}
