package com.garlanex.app.video.utils.json;

import com.garlanex.app.video.utils.TempFileUtil;

public abstract class BaseElement {

    protected int id;

    protected double left;

    protected double top;

    protected int index;

    protected double rotate;

    protected double w;

    protected double h;

    protected String opacity;

    protected double element_start;

    protected double element_end;

    protected String type;

    private String elementPath;

    private int count = 0;

    public long getElementEnd() {
        // Rounds the stored end to the nearest whole value, e.g. 2.5 becomes 3 and 2.4 becomes 2.
        return Math.round(element_end);
    }

    public String getElementPath() {
        return elementPath == null ? "" : elementPath;
    }

    public long getElementStart() {
        return Math.round(element_start);
    }

    public double getRotate() {
        // The stored rotation is returned negated, e.g. 30 becomes -30.
        return 0 - rotate;
    }

    public void init() {
        // Any type other than "video" is saved as png. A null type throws here.
        String fileSuffix = type.equals("video") ? "mp4" : "png";
        String dstPath = TempFileUtil.createTempPath(fileSuffix);
        boolean result = save(dstPath);
        // retry with a new file, up to 5 times
        if (!result && count < 5) {
            count++;
            init();
            return;
        }
        // Reached on success or once five retries are used up. In the second case no path is
        // stored and getElementPath() returns "". Resetting count gives the next init() six attempts again.
        count = 0;
        this.elementPath = result ? dstPath : null;
    }

    public void scale(float scale) {
        // Size and position are scaled together. Rotation is left unchanged.
        w *= scale;
        h *= scale;
        top *= scale;
        left *= scale;
    }

    protected abstract boolean save(String dst);

    public void setElementPath(String elementPath) {
        this.elementPath = elementPath;
    }

}
