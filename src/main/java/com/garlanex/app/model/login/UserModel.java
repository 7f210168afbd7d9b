/*
 * Holds the signed-in user as Gson maps it: each field is read from and written to the JSON key in
 * its SerializedName, so renaming a field or accessor leaves the JSON alone, while changing a key
 * string breaks the mapping. The members are plain accessors, except that the notice setting and
 * its type are only set together and the balance has two getters over one field. Being
 * Serializable, it can be written whole by Java serialization.
 */
package com.garlanex.app.model.login;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The signed-in user of the older account services (sign-up, user info): ids, session token, profile and account
 * balance, under the keys that those services and the saved user file use.
 */
public class UserModel implements Serializable {
    @SerializedName("uid")
    private String mUid;
    @SerializedName("email")
    private String mEmail;
    @SerializedName("nickname")
    private String mNickname;
    @SerializedName("thumb")
    private String mAvatar;
    /**
     * Gson leaves 0 here when the key is missing, as it does for mCheckTel and mPlatform.
     */
    @SerializedName("level")
    private int mLevel;
    /**
     * Null until the JSON carries a token or setmToken is called.
     */
    @SerializedName("token")
    private String mToken;
    @SerializedName("notice")
    private String mNoticeOpen;
    /**
     * Has no setter of its own; after parsing it changes only through setmNoticeOpen.
     */
    @SerializedName("type")
    private String mType;
    /**
     * The key keeps the spelling "acountBalance" that the JSON carries; correcting it would leave
     * the balance null after parsing.
     */
    @SerializedName("acountBalance")
    private String mAcountBalance;
    /**
     * An int key: a JSON boolean here makes Gson's parse fail.
     */
    @SerializedName("check_tel")
    private int mCheckTel;
    @SerializedName("safe_mobile")
    private String mSafeMobile;
    @SerializedName("platform")
    private int mPlatform;
    /**
     * A separate key from safe_mobile; getMobile returns this one and getmSafeMobile the other.
     */
    @SerializedName("mobile")
    private String mMobile;
    @SerializedName("username")
    private String userName;
    @SerializedName("company")
    private String company;
    @SerializedName("truename")
    private String trueName;
    @SerializedName("province")
    private String province;
    @SerializedName("city")
    private String city;
    @SerializedName("industry")
    private String industry;

    public String getmUid() {
        return mUid;
    }

    public void setmUid(String mUid) {
        this.mUid = mUid;
    }

    public String getmEmail() {
        return mEmail;
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    /**
     * Read together with setmNickname; both work on mNickname despite the differing prefixes.
     */
    public String getNickname() {
        return mNickname;
    }

    public void setmNickname(String mNickname) {
        this.mNickname = mNickname;
    }

    public String getmAvatar() {
        return mAvatar;
    }

    public void setmAvatar(String mAvatar) {
        this.mAvatar = mAvatar;
    }

    public int getmLevel() {
        return mLevel;
    }

    public void setmLevel(int mLevel) {
        this.mLevel = mLevel;
    }

    public String getmToken() {
        return mToken;
    }

    public void setmToken(String mToken) {
        this.mToken = mToken;
    }

    public String getmNoticeOpen() {
        return mNoticeOpen;
    }

    /** The notice setting and its type, saved together. */
    public void setmNoticeOpen(String notice, String type) {
        this.mNoticeOpen = notice;
        this.mType = type;
    }

    public String getmType() {
        return mType;
    }

    public String getmAcountBalance() {
        return mAcountBalance;
    }

    public void setmAcountBalance(String mAcountBalance) {
        this.mAcountBalance = mAcountBalance;
    }

    public int getmCheckTel() {
        return mCheckTel;
    }

    public void setmCheckTel(int mCheckTel) {
        this.mCheckTel = mCheckTel;
    }

    public String getmSafeMobile() {
        return mSafeMobile;
    }

    public void setmSafeMobile(String mSafeMobile) {
        this.mSafeMobile = mSafeMobile;
    }

    public int getmPlatform() {
        return mPlatform;
    }

    public void setmPlatform(int mPlatform) {
        this.mPlatform = mPlatform;
    }

    /**
     * Pairs with setmMobile over mMobile.
     */
    public String getMobile() {
        return mMobile;
    }

    public void setmMobile(String mMobile) {
        this.mMobile = mMobile;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    /** The account balance, as the account screens show it. */
    public String getAccountBalance() {
        // Same field as getmAcountBalance, so both getters see any setmAcountBalance change.
        return mAcountBalance;
    }
}
