// Stand-in for React Native's com.facebook.react.bridge.ReadableType (the React Native host is not rebuilt here).
package com.facebook.react.bridge;

/** The type of a value in a map or array passed between JavaScript and native code. */
public enum ReadableType {
    Null, Boolean, Number, String, Map, Array;

    static ReadableType of(Object value) {
        if (value == null) {
            return Null;
        } else if (value instanceof java.lang.Boolean) {
            return Boolean;
        } else if (value instanceof java.lang.Number) {
            return Number;
        } else if (value instanceof java.lang.String) {
            return String;
        } else if (value instanceof ReadableMap) {
            return Map;
        }
        return Array;
    }
}
