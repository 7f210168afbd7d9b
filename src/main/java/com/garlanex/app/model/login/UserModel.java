package com.garlanex.app.model.login;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in account as the sign-in and user-info calls return it; UserManager keeps it in the
 * "user" preferences under the same keys.
 */
public class UserModel {

    @SerializedName("uid")
    private String mUid;
    @SerializedName("email")
    private String mEmail;
    @SerializedName("nickname")
    private String mNickname;
    @SerializedName("thumb")
    private String mAvatar;
    @SerializedName("level")
    private int mLevel;
    @SerializedName("token")
    private String mToken;
    @SerializedName("notice")
    private String mNoticeOpen;
    @SerializedName("type")
    private String mType;
    @SerializedName("acountBalance")
    private String mAcountBalance;
    @SerializedName("check_tel")
    private int mCheckTel;
    @SerializedName("safe_mobile")
    private String mSafeMobile;
    @SerializedName("platform")
    private int mPlatform;
    @SerializedName("mobile")
    private String mMobile;

    public String getmUid() {
        return mUid;
    }

    public void setmUid(String uid) {
        mUid = uid;
    }

    public String getmEmail() {
        return mEmail;
    }

    public void setmEmail(String email) {
        mEmail = email;
    }

    public String getNickname() {
        return mNickname;
    }

    public void setmNickname(String nickname) {
        mNickname = nickname;
    }

    public String getmAvatar() {
        return mAvatar;
    }

    public void setmAvatar(String avatar) {
        mAvatar = avatar;
    }

    public int getmLevel() {
        return mLevel;
    }

    public void setmLevel(int level) {
        mLevel = level;
    }

    public String getmToken() {
        return mToken;
    }

    public void setmToken(String token) {
        mToken = token;
    }

    public String getmNoticeOpen() {
        return mNoticeOpen;
    }

    public String getmType() {
        return mType;
    }

    /** The notice switch and the notice type are saved together. */
    public void setmNoticeOpen(String noticeOpen, String type) {
        mNoticeOpen = noticeOpen;
        mType = type;
    }

    public String getmAcountBalance() {
        return mAcountBalance;
    }

    public String getAccountBalance() {
        return mAcountBalance;
    }

    public void setmAcountBalance(String acountBalance) {
        mAcountBalance = acountBalance;
    }

    public int getmCheckTel() {
        return mCheckTel;
    }

    public void setmCheckTel(int checkTel) {
        mCheckTel = checkTel;
    }

    public String getmSafeMobile() {
        return mSafeMobile;
    }

    public void setmSafeMobile(String safeMobile) {
        mSafeMobile = safeMobile;
    }

    public int getmPlatform() {
        return mPlatform;
    }

    public void setmPlatform(int platform) {
        mPlatform = platform;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setmMobile(String mobile) {
        mMobile = mobile;
    }
}
