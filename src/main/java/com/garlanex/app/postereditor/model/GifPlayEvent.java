/*
 * Event carrying either a parent PageData with a count or a string key; whichever constructor is
 * used leaves the other fields null or 0.
 */
package com.garlanex.app.postereditor.model;

import com.garlanex.app.postereditor.data.PageData;

public class GifPlayEvent {
    public PageData mParent;
    public int times;
    public String key;


    public GifPlayEvent(PageData parent,int times) {
        this.mParent = parent;
        this.times = times;
    }

    public GifPlayEvent(String key) {
        super();
        this.key = key;
    }
}
