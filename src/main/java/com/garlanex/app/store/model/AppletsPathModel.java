/*
 * Holds a page path, URL and type read from the JSON keys pagepath, url and type, and can be
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor move
 * the three strings in one fixed order, and CREATOR rebuilds instances from that stream.
 */
package com.garlanex.app.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppletsPathModel implements Parcelable {

    @SerializedName("pagepath")
    private String mPagePath;

    @SerializedName("url")
    private String mUrl;

    @SerializedName("type")
    private String mType;

    public String getPagePath() {
        return mPagePath;
    }

    public void setPagePath(String pagePath) {
        mPagePath = pagePath;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPagePath);
        dest.writeString(mUrl);
        dest.writeString(mType);
    }

    public static final Creator<AppletsPathModel> CREATOR = new Creator<AppletsPathModel>() {
        @Override
        public AppletsPathModel createFromParcel(Parcel source) {
            return new AppletsPathModel(source);
        }

        @Override
        public AppletsPathModel[] newArray(int size) {
            return new AppletsPathModel[size];
        }
    };

    /**
     * Reads the fields in the same order writeToParcel wrote them.
     */
    protected AppletsPathModel(Parcel in) {
        mPagePath = in.readString();
        mUrl = in.readString();
        mType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * No-argument constructor used by Gson and by code that fills the model through setters.
     */
    public AppletsPathModel() {
    }

    @Override
    public String toString() {
        return "page path = " + mPagePath + ", url = " + mUrl + ", type = " + mType;
    }
}
