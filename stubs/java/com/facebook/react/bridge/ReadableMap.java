// Stand-in for React Native's com.facebook.react.bridge.ReadableMap (the React Native host is not rebuilt here).
package com.facebook.react.bridge;

import java.util.HashMap;

/** A map passed from JavaScript. */
public interface ReadableMap {
    boolean hasKey(String name);

    boolean isNull(String name);

    String getString(String name);

    int getInt(String name);

    double getDouble(String name);

    boolean getBoolean(String name);

    ReadableType getType(String name);

    HashMap<String, Object> toHashMap();
}
