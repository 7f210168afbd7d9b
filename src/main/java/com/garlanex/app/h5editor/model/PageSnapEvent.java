/*
 * Carries a single page position, fixed at construction, as an event object.
 */
package com.garlanex.app.h5editor.model;

public class PageSnapEvent {
    public int position;

    public PageSnapEvent(int position) {
        this.position = position;
    }
}
