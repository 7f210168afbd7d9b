package com.garlanex.app.h5editor.model;

import com.garlanex.app.materialstore.model.ShowImageInterface;

import java.io.Serializable;

/** A picture in one of the user's folders: its id (the stored key) and its address. */
public class FolderImage implements Serializable, ShowImageInterface {
    private String id;
    private String url;

    public String getId() {
        return id;
    }

    @Override
    public String getImagePath() {
        return url;
    }

    /** A folder picture is remote: it has no local drawable. */
    @Override
    public int getImageDrawableId() {
        return 0;
    }
}
