package com.garlanex.app.model.createproject;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A picture of the picture library or of a web search: its id (or URL), name, image and thumbnail.
 */
public class PictureModel implements Serializable {
    @SerializedName("id")
    private String mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("thumb")
    private String mThumb;
    @SerializedName("thumbnail")
    private String mThumbNail;

    public String getmId() {
        return mId;
    }

    public String getmName() {
        return mName;
    }

    public String getmThumb() {
        return mThumb;
    }

    public void setmThumb(String thumb) {
        mThumb = thumb;
    }

    public String getmThumbNail() {
        return mThumbNail;
    }

    public void setmThumbNail(String thumbNail) {
        mThumbNail = thumbNail;
    }
}
