package com.garlanex.opencut.bean;

/**
 * One sample of a brush stroke: the touch point in view pixels and the brush radius it was drawn
 * with.
 */
public class Dot {
    public final int x;
    public final int y;
    public final int radius;

    public Dot(int x, int y, int radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
    }
}
