package com.garlanex.app.h5editor.model;

import java.io.Serializable;

/** A picture in one of the user's folders: its id (the stored key) and its address. */
public class FolderImage implements Serializable {
    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public String getImagePath() {
        return url;
    }
}
