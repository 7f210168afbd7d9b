/*
 * Stand-in for the Umeng social SDK's shared-media base (com.umeng.socialize.media.BaseMediaObject): title,
 * description and thumbnail of an image or web page to share.
 */
package com.umeng.socialize.media;

public abstract class BaseMediaObject {
    private String mTitle;
    private String mDescription;
    private UMImage mThumb;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{title=" + mTitle + ", description=" + mDescription + ", thumb=" + mThumb + "}";
    }
}
