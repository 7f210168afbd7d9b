/*
 * Parcelable value holding a type string and a URL, mapped by Gson from "type" and "url" so it can
 * travel in an Intent or Bundle. The parcel constructor reads the two strings in the order
 * writeToParcel writes them, so changing one order requires changing the other.
 */
package com.garlanex.app.neteditor;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EditorInfo implements Parcelable {
    @SerializedName(value = "type")
    private String mType;
    @SerializedName(value = "url")
    private String mUrl;

    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<EditorInfo> CREATOR = new Parcelable.Creator<EditorInfo>() {
        @Override
        public EditorInfo createFromParcel(Parcel source) {
            return new EditorInfo(source);
        }

        @Override
        public EditorInfo[] newArray(int size) {
            return new EditorInfo[size];
        }
    };

    protected EditorInfo(Parcel in) {
        this.mType = in.readString();
        this.mUrl = in.readString();
    }

    public String getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }


    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mType);
        dest.writeString(this.mUrl);
    }
}
