package com.common.base;

/**
 * Posted on the core event bus: open this url (a banner's or preference switch's link). A tracked click also
 * carries its object instance id and event id, so the page it opens can name where it came from.
 */
public class UrlEvent {
    private final String url;
    private String objectInstId = "";
    private String eventId = "";

    public UrlEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getObjectInstId() {
        return objectInstId;
    }

    public void setObjectInstId(String objectInstId) {
        this.objectInstId = objectInstId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
}
