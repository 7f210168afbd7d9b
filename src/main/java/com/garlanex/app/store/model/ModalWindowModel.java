/*
 * Describes a modal window item by mapping the JSON keys id, name, thumb, url, type, target and
 * need_login. It implements Parcelable so it can be passed between Android components. The six
 * strings and the login flag are written by writeToParcel and read back by the Parcel constructor
 * in one fixed order, and CREATOR builds instances from that stream.
 */
package com.garlanex.app.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ModalWindowModel implements Parcelable {

    @SerializedName("id")
    private String mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("thumb")
    private String mThumb;

    @SerializedName("url")
    private String mUrl;

    @SerializedName("type")
    private String mType;

    @SerializedName("target")
    private String mTarget;

    /**
     * When need_login is absent from the JSON, this keeps the Java default of false.
     */
    @SerializedName("need_login")
    private boolean mNeedLogin;


    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getTarget() {
        return mTarget;
    }

    public String getThumb() {
        return mThumb;
    }

    public String getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isNeedLogin() {
        return mNeedLogin;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setNeedLogin(boolean needLogin) {
        mNeedLogin = needLogin;
    }

    public void setTarget(String target) {
        mTarget = target;
    }

    public void setThumb(String thumb) {
        mThumb = thumb;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeString(this.mName);
        dest.writeString(this.mThumb);
        dest.writeString(this.mUrl);
        dest.writeString(this.mType);
        dest.writeString(this.mTarget);
        // The flag is written as one byte, 1 for true and 0 for false. It must stay last to match
        // the reader.
        dest.writeByte(this.mNeedLogin ? (byte) 1 : (byte) 0);
    }

    /**
     * No-argument constructor used by Gson and by callers that fill fields through setters.
     */
    public ModalWindowModel() {
    }

    /**
     * Reads the fields in writeToParcel order. Any nonzero byte counts as true for the login flag.
     */
    protected ModalWindowModel(Parcel in) {
        this.mId = in.readString();
        this.mName = in.readString();
        this.mThumb = in.readString();
        this.mUrl = in.readString();
        this.mType = in.readString();
        this.mTarget = in.readString();
        this.mNeedLogin = in.readByte() != 0;
    }

    public static final Creator<ModalWindowModel> CREATOR = new Creator<ModalWindowModel>() {
        @Override
        public ModalWindowModel createFromParcel(Parcel source) {
            return new ModalWindowModel(source);
        }

        @Override
        public ModalWindowModel[] newArray(int size) {
            return new ModalWindowModel[size];
        }
    };
}
