// Stand-in for React Native's com.facebook.react.bridge.JavaOnlyArray (the React Native host is not rebuilt here).
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/** An array held in Java: what Arguments.createArray() gives. Numbers are kept as Double. */
public class JavaOnlyArray implements WritableArray {
    private final List<Object> values = new ArrayList<>();

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public ArrayList<Object> toArrayList() {
        return new ArrayList<>(values);
    }

    @Override
    public void pushString(String value) {
        values.add(value);
    }

    @Override
    public void pushInt(int value) {
        values.add((double) value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
