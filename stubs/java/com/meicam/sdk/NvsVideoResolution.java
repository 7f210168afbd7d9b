// Stand-in for the Meishe video engine SDK (com.meicam.sdk.NvsVideoResolution, not served; the engine is not rebuilt).
package com.meicam.sdk;

/** A timeline's picture size and pixel aspect ratio. */
public class NvsVideoResolution {
    public int imageWidth;
    public int imageHeight;
    public NvsRational imagePAR;
}
