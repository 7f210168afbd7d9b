// Stand-in for React Native's com.facebook.react.bridge.ReadableArray (the React Native host is not rebuilt here).
package com.facebook.react.bridge;

import java.util.ArrayList;

/** An array passed between JavaScript and native code. */
public interface ReadableArray {
    int size();

    ArrayList<Object> toArrayList();
}
