// Stand-in for the Meishe video engine SDK (com.meicam.sdk.NvsRational, not served; the engine is not rebuilt).
package com.meicam.sdk;

/** A fraction, e.g. a frame rate of 25/1. */
public class NvsRational {
    public int num;
    public int den;

    public NvsRational(int num, int den) {
        this.num = num;
        this.den = den;
    }
}
