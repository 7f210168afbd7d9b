/*
 * Carries a designer's profile, contact details, balance, flags and per-category work counts,
 * filled by Gson from JSON and passed between Android components as a Parcelable. Each field has a
 * plain getter and setter with no checks, so any value, including a null string, is stored as
 * given. writeToParcel and the Parcel constructor walk all nineteen fields in one fixed order. The
 * public no-argument constructor leaves every field at its default until a setter or Gson fills
 * it.
 */
package com.common.base.template.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DesignerInfo implements Parcelable {
    /**
     * Gson reads the id from "designer_id", and also accepts "id" as an alternate key for the same
     * field; when serializing, Gson writes "designer_id".
     */
    @SerializedName(value = "designer_id", alternate = {"id"})
    private String id;
    @SerializedName("thumb")
    private String mThumb;
    @SerializedName("nickname")
    private String mNickname;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("real_name")
    private String mRealName;
    @SerializedName("province")
    private String mProvince;
    @SerializedName("city")
    private String mCity;
    @SerializedName("tel")
    private String mTel;
    /**
     * The balance is a double, so it is parceled with writeDouble and must be read back with
     * readDouble at the same position.
     */
    @SerializedName("designer_balance")
    private double mDesignerBalance;
    @SerializedName("uid")
    private String mUid;
    @SerializedName("share_uri")
    private String mShareUrl; //分享出去的路径
    @SerializedName("login_by_password")
    private boolean mLoginByPassword; //是否是可以密码登陆的设计师
    @SerializedName("isFavourite")
    private boolean mFavourite;
    /**
     * The total is stored as sent in the "total" key; the per-category counts below are separate
     * fields and are not added up here.
     */
    @SerializedName("total")
    private int     mTotal;// count总共作品数
    @SerializedName("maka")
    private int     mMakaNum;
    @SerializedName("video") // 视频
    private int     mVideoNum;
    @SerializedName("poster") // 海报
    private int     mPosterNum;
    @SerializedName("dianshangsucai") // 电商素材
    private int     mCommerceNum;
    @SerializedName("weixinsucai") // 微信素材
    private int     mWeXinNum;

    public String getCity() {
        return mCity;
    }

    public int getCommerceNum() {
        return mCommerceNum;
    }

    public String getDescription() {
        return mDescription;
    }

    public double getDesignerBalance() {
        return mDesignerBalance;
    }

    public String getId() {
        return id;
    }

    public int getMakaNum() {
        return mMakaNum;
    }

    public String getNickname() {
        return mNickname;
    }

    public int getPosterNum() {
        return mPosterNum;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getRealName() {
        return mRealName;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    public String getTel() {
        return mTel;
    }

    public String getThumb() {
        return mThumb;
    }

    public int getTotal() {
        return mTotal;
    }

    public String getUid() {
        return mUid;
    }

    public int getVideoNum() {
        return mVideoNum;
    }

    public int getWeXinNum() {
        return mWeXinNum;
    }

    public boolean isFavourite() {
        return mFavourite;
    }

    public boolean isLoginByPassword() {
        return mLoginByPassword;
    }

    public void setCity(String pCity) {
        mCity = pCity;
    }

    public void setCommerceNum(int pCommerceNum) {
        mCommerceNum = pCommerceNum;
    }

    public void setDescription(String pDescription) {
        mDescription = pDescription;
    }

    public void setDesignerBalance(double pDesignerBalance) {
        mDesignerBalance = pDesignerBalance;
    }

    public void setFavourite(boolean pFavourite) {
        mFavourite = pFavourite;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLoginByPassword(boolean pLoginByPassword) {
        mLoginByPassword = pLoginByPassword;
    }

    public void setMakaNum(int pMakaNum) {
        mMakaNum = pMakaNum;
    }

    public void setNickname(String pNickname) {
        mNickname = pNickname;
    }

    public void setPosterNum(int pPosterNum) {
        mPosterNum = pPosterNum;
    }

    public void setProvince(String pProvince) {
        mProvince = pProvince;
    }

    public void setRealName(String pRealName) {
        mRealName = pRealName;
    }

    public void setShareUrl(String pShareUrl) {
        mShareUrl = pShareUrl;
    }

    public void setTel(String pTel) {
        mTel = pTel;
    }

    public void setThumb(String pThumb) {
        mThumb = pThumb;
    }

    public void setTotal(int pTotal) {
        mTotal = pTotal;
    }

    public void setUid(String pUid) {
        mUid = pUid;
    }

    public void setVideoNum(int pVideoNum) {
        mVideoNum = pVideoNum;
    }

    public void setWeXinNum(int pWeXinNum) {
        mWeXinNum = pWeXinNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parcel layout is eight strings, a double, two more strings, two booleans as single bytes
     * (1 for true, 0 for false), then six ints. A field added or moved here must be added or moved
     * at the same point in the Parcel constructor, or every later value is read from the wrong
     * offset.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.mThumb);
        dest.writeString(this.mNickname);
        dest.writeString(this.mDescription);
        dest.writeString(this.mRealName);
        dest.writeString(this.mProvince);
        dest.writeString(this.mCity);
        dest.writeString(this.mTel);
        dest.writeDouble(this.mDesignerBalance);
        dest.writeString(this.mUid);
        dest.writeString(this.mShareUrl);
        dest.writeByte(this.mLoginByPassword ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mFavourite ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mTotal);
        dest.writeInt(this.mMakaNum);
        dest.writeInt(this.mVideoNum);
        dest.writeInt(this.mPosterNum);
        dest.writeInt(this.mCommerceNum);
        dest.writeInt(this.mWeXinNum);
    }

    /**
     * The only other constructor takes a Parcel. A designer built here starts with every string
     * null, every number zero and both flags false.
     */
    public DesignerInfo() {
    }

    /**
     * Rebuilds the object by reading values in exactly the order writeToParcel wrote them.
     */
    protected DesignerInfo(Parcel in) {
        this.id = in.readString();
        this.mThumb = in.readString();
        this.mNickname = in.readString();
        this.mDescription = in.readString();
        this.mRealName = in.readString();
        this.mProvince = in.readString();
        this.mCity = in.readString();
        this.mTel = in.readString();
        this.mDesignerBalance = in.readDouble();
        this.mUid = in.readString();
        this.mShareUrl = in.readString();
        // Each byte is turned back into a boolean by comparing it with zero, so the 1 written for
        // true reads as true and the 0 reads as false.
        this.mLoginByPassword = in.readByte() != 0;
        this.mFavourite = in.readByte() != 0;
        this.mTotal = in.readInt();
        this.mMakaNum = in.readInt();
        this.mVideoNum = in.readInt();
        this.mPosterNum = in.readInt();
        this.mCommerceNum = in.readInt();
        this.mWeXinNum = in.readInt();
    }

    /**
     * Parcelable requires this static CREATOR. The framework calls createFromParcel to rebuild an
     * instance and newArray to allocate a typed array of the given size, filled with nulls.
     */
    public static final Creator<DesignerInfo> CREATOR = new Creator<DesignerInfo>() {
        @Override
        public DesignerInfo createFromParcel(Parcel source) {
            return new DesignerInfo(source);
        }

        @Override
        public DesignerInfo[] newArray(int size) {
            return new DesignerInfo[size];
        }
    };
}
