/*
 * Describes one template entry that Gson fills from JSON and that moves between Android components
 * as a Parcelable; it is also Serializable. Several fields accept two JSON keys, so responses that
 * name the same value differently end up in one field. The parcel constructor reads the fields in
 * the same order writeToParcel writes them, and the two must change together, or values shift into
 * the wrong fields.
 */
package com.garlanex.app.h5editor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FormatLibModel implements Parcelable, Serializable {
    /**
     * Android uses CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<FormatLibModel> CREATOR = new Creator<FormatLibModel>() {
        @Override
        public FormatLibModel createFromParcel(Parcel in) {
            return new FormatLibModel(in);
        }

        @Override
        public FormatLibModel[] newArray(int size) {
            return new FormatLibModel[size];
        }
    };
    @SerializedName("latest_capture_time")
    private String mCaptureTime;
    /**
     * Either captures or imgUrls in the JSON fills this list of image URLs.
     */
    @SerializedName(alternate = {"imgUrls"}, value = "captures")
    private List<String> captures;
    @SerializedName("designer_id")
    private String mDesignerId;
    @SerializedName("enable_lease")
    private String mEnableLease;
    @SerializedName(alternate = {"first_image_url"}, value = "first_img")
    private String mFirstImage;
    /**
     * Either id or template_id fills mId; MyFormatMission also sets it directly to the template id
     * when it loads a single template.
     */
    @SerializedName(alternate = {"template_id"}, value = "id")
    private String mId;
    @SerializedName("json_url")
    private String mJsonUrl;
    private String mMaterialId;
    /**
     * The page count is stored as a String, so a caller that needs a number has to parse it.
     */
    @SerializedName("page_count")
    private String mPageCount;
    @SerializedName("pdata")
    private String mPData;
    /**
     * Selection state has no JSON key here; it travels in the parcel as one byte, 1 for true and 0
     * for false.
     */
    private boolean mSelected;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("type")
    private String mType;
    @SerializedName("version")
    private String mVersion;


    public FormatLibModel() {
    }


    /**
     * The read order is id, title, type, page count, capture time, first image, pdata, version,
     * JSON URL, designer id, captures, lease flag, material id, selected; a new field must go at
     * the same position here and in writeToParcel.
     */
    protected FormatLibModel(Parcel in) {
        mId = in.readString();
        mTitle = in.readString();
        mType = in.readString();
        mPageCount = in.readString();
        mCaptureTime = in.readString();
        mFirstImage = in.readString();
        mPData = in.readString();
        mVersion = in.readString();
        mJsonUrl = in.readString();
        mDesignerId = in.readString();
        // createStringArrayList pairs with writeStringList, and a null list written there comes
        // back as null.
        captures = in.createStringArrayList();
        mEnableLease = in.readString();
        mMaterialId = in.readString();
        mSelected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mTitle);
        dest.writeString(mType);
        dest.writeString(mPageCount);
        dest.writeString(mCaptureTime);
        dest.writeString(mFirstImage);
        dest.writeString(mPData);
        dest.writeString(mVersion);
        dest.writeString(mJsonUrl);
        dest.writeString(mDesignerId);
        dest.writeStringList(captures);
        dest.writeString(mEnableLease);
        dest.writeString(mMaterialId);
        dest.writeByte((byte) (mSelected ? 1 : 0));
    }

    public String getCaptureTime() {
        return mCaptureTime;
    }

    public List<String> getCaptures() {
        return captures;
    }

    public String getDesignerId() {
        return mDesignerId;
    }

    /**
     * The lease flag is kept as text; MyFormatMission writes "1" for items from its second list.
     */
    public String getEnableLease() {
        return mEnableLease;
    }

    public String getFirstImage() {
        return mFirstImage;
    }

    public String getId() {
        return mId;
    }

    public String getJsonUrl() {
        return mJsonUrl;
    }

    public String getMaterialId() {
        return mMaterialId;
    }

    public String getPData() {
        return mPData;
    }

    public String getPageCount() {
        return mPageCount;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getType() {
        return mType;
    }

    public String getVersion() {
        return mVersion;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setCaptureTime(String captureTime) {
        this.mCaptureTime = captureTime;
    }

    public void setCaptures(List<String> captures) {
        this.captures = captures;
    }

    public void setDesignerId(String designerId) {
        this.mDesignerId = designerId;
    }

    public void setEnableLease(String enableLease) {
        this.mEnableLease = enableLease;
    }

    public void setFirstImage(String firstImage) {
        this.mFirstImage = firstImage;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setJsonUrl(String jsonUrl) {
        this.mJsonUrl = jsonUrl;
    }

    public void setMaterialId(String materialId) {
        this.mMaterialId = materialId;
    }

    public void setPData(String mData) {
        this.mPData = mData;
    }

    public void setPageCount(String pageCount) {
        this.mPageCount = pageCount;
    }

    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }
}
