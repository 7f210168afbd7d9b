/*
 * Adds an entry animation name and duration to the shared element fields, and builds the element's
 * placement transform for the output frame.
 */
package com.garlanex.app.video.utils.json;

import com.garlanex.meishe.Transform2D;

public abstract class ContentElement extends BaseElement {

    private String element_anim;

    private long element_anim_duration;

    public String getElementAnim() {
        return element_anim == null ? "" : element_anim;
    }

    public long getElementAnimDuration() {
        return element_anim_duration;
    }

    /**
     * Passes the raw rotate field and the truncated size, not the negated value from getRotate.
     */
    public Transform2D getTransform2D(int outWidth, int outHeight) {
        Transform2D transform = new Transform2D(outWidth, outHeight);
        transform.setTransform2D((int)w, (int)h, rotate, (float)left, (float)top);
        return transform;
    }

    public void setElementAnim(String element_anim) {
        this.element_anim = element_anim;
    }

    public void setElementAnimDuration(long element_anim_duration) {
        this.element_anim_duration = element_anim_duration;
    }
}
