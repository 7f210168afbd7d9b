/*
 * Pairs an editor type string with a URL, filled by Gson from the "type" and "url" keys. It is
 * parceled as two strings, type first and then url, and the Parcel constructor reads them back in
 * that order.
 */
package com.common.base.template.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EditorInfo implements Parcelable {
    @SerializedName("type")
    private String mType;
    @SerializedName("url")
    private String mUrl;

    public String getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setType(String pType) {
        mType = pType;
    }

    public void setUrl(String pUrl) {
        mUrl = pUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mType);
        dest.writeString(this.mUrl);
    }

    /**
     * The only declared constructor reads the two strings in the order writeToParcel wrote them.
     */
    protected EditorInfo(Parcel in) {
        this.mType = in.readString();
        this.mUrl = in.readString();
    }

    public static final Creator<EditorInfo> CREATOR = new Creator<EditorInfo>() {
        @Override
        public EditorInfo createFromParcel(Parcel source) {
            return new EditorInfo(source);
        }

        @Override
        public EditorInfo[] newArray(int size) {
            return new EditorInfo[size];
        }
    };
}
