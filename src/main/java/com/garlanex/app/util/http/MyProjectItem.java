package com.garlanex.app.util.http;

/** One of the user's settings items: its value and its state (0 when off). */
public class MyProjectItem {
    private int state;
    private String value;

    public int getState() {
        return state;
    }

    public String getValue() {
        return value;
    }
}
