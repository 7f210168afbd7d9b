/*
 * Holds everything needed to assemble one video: output width and height, page background, page
 * duration and transition name, and the lists of video and content elements. The constructor fixes
 * all of these except mWater, which only setWater assigns. Getters turn a null list into a new
 * empty list and a null transition into "".
 */
package com.garlanex.app.video.utils.compile;

import com.garlanex.app.video.utils.json.BgElement;
import com.garlanex.app.video.utils.json.ContentElement;
import com.garlanex.app.video.utils.json.VideoElement;

import java.util.ArrayList;
import java.util.List;

public class VideoCompile {

    private BgElement mBg;

    private BgElement mWater;

    private long page_duration;

    private String page_transition;

    private List<VideoElement> videoElements;

    private List<ContentElement> contentElements;

    private int outW, outH;

    public VideoCompile(int outWidth, int outHeight, BgElement bgElement, long duration, String pageTransition, List<VideoElement> videoElements, List<ContentElement> contents) {
        this.outW = outWidth;
        this.outH = outHeight;
        this.mBg = bgElement;
        this.page_duration = duration;
        this.page_transition = pageTransition;
        this.videoElements = videoElements;
        this.contentElements = contents;
    }


    public BgElement getBgElement() {
        return mBg;
    }

    public List<ContentElement> getContentElements() {
        // A fresh list is built on every call while the field is null, so items added to the
        // returned list are not kept.
        return contentElements == null ? new ArrayList<>() : contentElements;
    }

    public int getOutHeight() {
        return outH;
    }

    public int getOutWidth() {
        return outW;
    }

    public long getPageDuration() {
        return page_duration;
    }

    public String getPageTransition() {
        return page_transition == null ? "" : page_transition;
    }

    public List<VideoElement> getVideoElements() {
        return videoElements == null ? new ArrayList<>() : videoElements;
    }

    /**
     * Null until setWater is called; unlike the list getters, it is returned as is.
     */
    public BgElement getWater() {
        return mWater;
    }

    public void setWater(BgElement element) {
        mWater = element;
    }
}
