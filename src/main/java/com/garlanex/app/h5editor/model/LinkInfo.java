/*
 * Holds a link target with a type, a URL, a page number and a flag for whether opening it is on,
 * and carries these through a Parcel. A new instance starts as type "link" with an empty URL, page
 * 0 and opening off.
 */
package com.garlanex.app.h5editor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LinkInfo implements Parcelable {
    public static final Creator<LinkInfo> CREATOR = new Creator<LinkInfo>() {
        @Override
        public LinkInfo createFromParcel(Parcel in) {
            return new LinkInfo(in);
        }

        @Override
        public LinkInfo[] newArray(int size) {
            return new LinkInfo[size];
        }
    };
    /**
     * These defaults apply only to the no-argument constructor; the parcel constructor overwrites
     * every field.
     */
    private int linkPage = 0;
    private String linkType = "link";
    private String linkUrl = "";
    private boolean openLink;

    public LinkInfo() {
    }

    public int getLinkPage() {
        return this.linkPage;
    }

    public String getLinkType() {
        return this.linkType;
    }

    public String getLinkUrl() {
        return this.linkUrl;
    }

    public boolean getOpenLink() {
        return this.openLink;
    }

    public void setLinkPage(int linkPage) {
        this.linkPage = linkPage;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setOpenLink(boolean openLink) {
        this.openLink = openLink;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is openLink, type, URL, page; the parcel constructor reads in this same
        // order, so the two must change together.
        dest.writeByte((byte) (this.openLink ? 1 : 0));
        dest.writeString(this.linkType);
        dest.writeString(this.linkUrl);
        dest.writeInt(this.linkPage);
    }

    protected LinkInfo(Parcel in) {
        // A null type or URL written to the parcel comes back as null and does not fall back to
        // the defaults.
        this.openLink = in.readByte() != 0;
        this.linkType = in.readString();
        this.linkUrl = in.readString();
        this.linkPage = in.readInt();
    }
}
