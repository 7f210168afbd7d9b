/*
 * A banner entry that Gson fills from the JSON keys thumb, url, type, id and name, and that can be
 * passed through a Parcel. mTopicId has no @SerializedName, so it is matched under its own field
 * name or set through setTopicId. The parcel code writes and reads all six fields in one fixed
 * order.
 */
package com.garlanex.app.model.homepage;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Banner implements Parcelable {

    @SerializedName("thumb")
    private String mPic;

    @SerializedName("url")
    private String mUrl;

    private String mTopicId;

    @SerializedName("type")
    private int mType;

    @SerializedName("id")
    private String mId;

    //主题标题
    @SerializedName("name")
    private String mTopicName;

    public String getId() {
        return mId;
    }

    public String getPic() {
        return mPic;
    }

    public String getTopicId() {
        return mTopicId;
    }

    public int getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setPic(String pic) {
        mPic = pic;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setTopicId(String id) {
        this.mTopicId = id;
    }

    public String getTopicName() {
        return mTopicName;
    }

    public void setmTopicName(String mTopicName) {
        this.mTopicName = mTopicName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The order here is pic, url, topic id, type, id, name. createFromParcel reads the values
        // back in exactly this order, so both methods must change together.
        dest.writeString(mPic);
        dest.writeString(mUrl);
        dest.writeString(mTopicId);
        dest.writeInt(mType);
        dest.writeString(mId);
        dest.writeString(mTopicName);
    }

    public static final Parcelable.Creator<Banner> CREATOR
            = new Parcelable.Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel source) {

            // Fields are assigned directly, with no setters, in the same order writeToParcel wrote
            // them.
            Banner bean = new Banner();
            bean.mPic = source.readString();
            bean.mUrl = source.readString();
            bean.mTopicId = source.readString();
            bean.mType = source.readInt();
            bean.mId = source.readString();
            bean.mTopicName = source.readString();

            return bean;
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };
}
