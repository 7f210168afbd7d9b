package com.garlanex.app.h5editor.interfaces;

/** An element view that draws itself slanted along x (the element's "skewX"); renders read it back. */
public interface SkewableView {

    float getSkewX();

    void setSkewX(float skewX);
}
