/*
 * Store entry for a material or template, filled by Gson from several response shapes and passed
 * between Android components as a Parcelable. Alternate JSON keys let one class absorb different
 * endpoints; for example, a title may arrive as "title" or as "name". Besides the server fields,
 * it carries client-side values: selection, play state, template-music and recommend flags, a
 * designer nickname, a duration and a report-data JSON string. All of them are written to the
 * parcel, and getMusicId reads back into the report-data string.
 */
package com.garlanex.app.materialstore.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class MaterialsModel implements Parcelable {

    @SerializedName("category")
    private String mCategory;

    /**
     * Accepts either "enable_lease" or "is_vip_free"; if both occur in one object, the key that
     * appears later in the JSON wins.
     */
    @SerializedName(value = "enable_lease", alternate = "is_vip_free")
    private String mEnableLease;

    @SerializedName("enterprise_price")
    private String mEnterprisePrice;

    /**
     * Either a "path" or an "id" key fills this, so the value can be an id string when the
     * response has no path.
     */
    @SerializedName(value = "path", alternate = "id")
    private String mPath;

    /**
     * Filled from "preview_image" or from "preview".
     */
    @SerializedName(value = "preview_image", alternate = {"preview"})
    private String mPreviewImage;

    @SerializedName("source")
    private String mSource;

    /**
     * Filled from "title" or from "name".
     */
    @SerializedName(value = "title", alternate = "name")
    private String mTitle;

    @SerializedName("type")
    private String mType;

    @SerializedName("index_name")
    private String mIndexName;

    /**
     * Prices stay raw strings; this class does no numeric parsing or formatting on them.
     */
    @SerializedName("real_price")
    private String mRealPrice;

    @SerializedName("show_price")
    private String mShowPrice;

    @SerializedName("template_id")
    private String mTemplateId;

    @SerializedName("material_id")
    private String mMaterialId;

    @SerializedName("purpose")
    private String mPurpose;

    /**
     * Both flags are false when the JSON lacks these keys.
     */
    @SerializedName("buy")
    private boolean mBuy;

    @SerializedName("lease")
    private boolean mLease;

    /**
     * The fields from here down have no SerializedName; the shown code sets them only through
     * setters.
     */
    private String mDesignerNickname;

    private boolean mSelected;

    /**
     * Parceled as a full int, unlike the boolean flags, which go out as single bytes.
     */
    private int playState;

    private boolean mTemplateMusic;

    private boolean isRecommend;

    /**
     * Expected to hold a JSON object string; getMusicId parses it again on every call instead of
     * caching the result.
     */
    private String mReportData;
    /**
     * A plain int set through setDuration, unlike Material, whose duration is a string parsed on
     * read.
     */
    private int duration;

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setEnableLease(String enableLease) {
        this.mEnableLease = enableLease;
    }

    public String getEnableLease() {
        return mEnableLease;
    }

    public void setEnterprisePrice(String enterprisePrice) {
        this.mEnterprisePrice = enterprisePrice;
    }

    public String getEnterprisePrice() {
        return mEnterprisePrice;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    public void setPreviewImage(String previewImage) {
        this.mPreviewImage = previewImage;
    }

    public String getPreviewImage() {
        return mPreviewImage;
    }

    public void setSource(String source) {
        this.mSource = source;
    }

    public String getSource() {
        return mSource;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getType() {
        return mType;
    }

    public void setIndexName(String indexName) {
        this.mIndexName = indexName;
    }

    public String getIndexName() {
        return mIndexName;
    }

    public void setRealPrice(String realPrice) {
        this.mRealPrice = realPrice;
    }

    public String getRealPrice() {
        return mRealPrice;
    }

    public void setShowPrice(String showPrice) {
        this.mShowPrice = showPrice;
    }

    public String getShowPrice() {
        return mShowPrice;
    }

    public void setTemplateId(String templateId) {
        this.mTemplateId = templateId;
    }

    public String getTemplateId() {
        return mTemplateId;
    }

    public void setMaterialId(String materialId) {
        this.mMaterialId = materialId;
    }

    public String getMaterialId() {
        return mMaterialId;
    }

    public void setPurpose(String purpose) {
        this.mPurpose = purpose;
    }

    public String getPurpose() {
        return mPurpose;
    }

    public void setBuy(boolean buy) {
        this.mBuy = buy;
    }

    public boolean isBuy() {
        return mBuy;
    }

    public void setLease(boolean lease) {
        this.mLease = lease;
    }

    public boolean isLease() {
        return mLease;
    }

    public void setDesignerNickname(String nickname) {
        this.mDesignerNickname = nickname;
    }

    public String getDesignerNickname() {
        return mDesignerNickname;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setTemplateMusic(boolean templateMusic) {
        mTemplateMusic = templateMusic;
    }

    public boolean isTemplateMusic() {
        return mTemplateMusic;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public String getReportData() {
        return mReportData;
    }

    public void setReportData(String reportData) {
        this.mReportData = reportData;
    }

    /**
     * 从 reportData 的 JSON 中读取音乐ID，解析失败时返回空字符串
     */
    public String getMusicId() {

        // A null reportData makes the JSONObject constructor throw NullPointerException, and
        // non-object text such as "[1]" throws JSONException; "{\"musicId\":\"42\"}" gives "42",
        // and a valid object without musicId also gives "" through optString.
        try {
            JSONObject jsonObject = new JSONObject(getReportData());
            return jsonObject.optString("musicId");
        } catch (JSONException e) {
            // Both failures are only printed and then fall through to the empty-string return, so
            // callers never see an exception.
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return "";
    }

    public MaterialsModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is a fixed contract with the Parcel constructor: 14 strings, buy and lease
     * bytes, nickname, selected byte, play-state int, template-music and recommend bytes, report
     * data, then the duration int. A new field must go in at the same position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mCategory);
        dest.writeString(this.mEnableLease);
        dest.writeString(this.mEnterprisePrice);
        dest.writeString(this.mPath);
        dest.writeString(this.mPreviewImage);
        dest.writeString(this.mSource);
        dest.writeString(this.mTitle);
        dest.writeString(this.mType);
        dest.writeString(this.mIndexName);
        dest.writeString(this.mRealPrice);
        dest.writeString(this.mShowPrice);
        dest.writeString(this.mTemplateId);
        dest.writeString(this.mMaterialId);
        dest.writeString(this.mPurpose);
        // Each boolean travels as one byte, 1 for true and 0 for false.
        dest.writeByte(this.mBuy ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mLease ? (byte) 1 : (byte) 0);
        dest.writeString(this.mDesignerNickname);
        dest.writeByte(this.mSelected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.playState);
        dest.writeByte(this.mTemplateMusic ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isRecommend ? (byte) 1 : (byte) 0);
        dest.writeString(this.mReportData);
        dest.writeInt(this.duration);
    }

    /**
     * Mirrors writeToParcel read for read; a change of order or type on one side only would
     * misplace every later field.
     */
    protected MaterialsModel(Parcel in) {
        this.mCategory = in.readString();
        this.mEnableLease = in.readString();
        this.mEnterprisePrice = in.readString();
        this.mPath = in.readString();
        this.mPreviewImage = in.readString();
        this.mSource = in.readString();
        this.mTitle = in.readString();
        this.mType = in.readString();
        this.mIndexName = in.readString();
        this.mRealPrice = in.readString();
        this.mShowPrice = in.readString();
        this.mTemplateId = in.readString();
        this.mMaterialId = in.readString();
        this.mPurpose = in.readString();
        // Any nonzero byte is read as true.
        this.mBuy = in.readByte() != 0;
        this.mLease = in.readByte() != 0;
        this.mDesignerNickname = in.readString();
        this.mSelected = in.readByte() != 0;
        this.playState = in.readInt();
        this.mTemplateMusic = in.readByte() != 0;
        this.isRecommend = in.readByte() != 0;
        this.mReportData = in.readString();
        this.duration = in.readInt();
    }

    /**
     * Static creator that Parcel uses to rebuild single instances and arrays of this type.
     */
    public static final Parcelable.Creator<MaterialsModel> CREATOR = new Parcelable.Creator<MaterialsModel>() {
        @Override
        public MaterialsModel createFromParcel(Parcel source) {
            return new MaterialsModel(source);
        }

        @Override
        public MaterialsModel[] newArray(int size) {
            return new MaterialsModel[size];
        }
    };
}
