/*
 * Gson-mapped model of an upload-configuration response: storage bucket, host id and several
 * upload paths, plus a nested temporary-credential block. Token groups the role-user record, the
 * Credentials and a request id. Each class is a plain bean that Gson fills through the
 * @SerializedName keys, so the JSON key, not the Java field name, is the contract. The static
 * parseTime helper turns a UTC timestamp string into epoch milliseconds.
 */
package com.garlanex.app.util.http;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 描述：阿里云OSS上传模式
 */
public class AliStsNewDataModel {

    @SerializedName("token")
    private Token mToken;
    @SerializedName("uploadPath")
    private String mUploadPath;
    @SerializedName("bucket")
    private String mBucket;
    @SerializedName("hostId")
    private String mHostId;
    @SerializedName("uploadTemplatePath")
    private String mUploadTemplatePath;
    @SerializedName("uploadEventPath")
    private String mUploadEventPath;
    @SerializedName("uploadImagesPath")
    private String mUploadImagesPath;
    @SerializedName("uploadMusicPath")
    private String mUploadMusicPath;

    public String getmHostId() {
        return mHostId;
    }

    public void setmHostId(String mHostId) {
        this.mHostId = mHostId;
    }

    public String getmBucket() {
        return mBucket;
    }

    public void setmBucket(String mBucket) {
        this.mBucket = mBucket;
    }

    public String getmUploadPath() {
        return mUploadPath;
    }

    public void setmUploadPath(String mUploadPath) {
        this.mUploadPath = mUploadPath;
    }

    public Token getmToken() {
        return mToken;
    }

    public void setmToken(Token mToken) {
        this.mToken = mToken;
    }

    public String getmUploadTemplatePath() {
        return mUploadTemplatePath;
    }

    public void setmUploadTemplatePath(String mUploadTemplatePath) {
        this.mUploadTemplatePath = mUploadTemplatePath;
    }

    public String getmUploadEventPath() {
        return mUploadEventPath;
    }

    public void setmUploadEventPath(String mUploadEventPath) {
        this.mUploadEventPath = mUploadEventPath;
    }

    public String getmUploadMusicPath() {
        return mUploadMusicPath;
    }

    public void setmUploadMusicPath(String mUploadMusicPath) {
        this.mUploadMusicPath = mUploadMusicPath;
    }

    public String getmUploadImagesPath() {
        return mUploadImagesPath;
    }

    public void setmUploadImagesPath(String mUploadImagesPath) {
        this.mUploadImagesPath = mUploadImagesPath;
    }

    /**
     * 解析形如 2018-06-23T20:51:58Z 的时间，失败返回0
     */
    public static long parseTime(String str) {
        // Rewriting T and Z as hyphens makes the input fit the pattern below; for example
        // 1970-01-01T00:00:01Z becomes 1970-01-01-00:00:01- and parses to 1000.
        str = str.replace("T","-");
        str = str.replace("Z","-");

        // A new formatter per call means concurrent callers share no SimpleDateFormat state, which
        // that class does not support.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss-");
        // Parsing in UTC matches the trailing Z; without this line the device's default zone would
        // shift the result by its offset.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // 0 doubles as the failure value, so a real timestamp at the epoch itself cannot be told
        // apart from a parse error.
        long time = 0;
        try {
            // DateFormat.parse reads from the start and ignores trailing characters, so extra text
            // after the final hyphen still parses.
            Date date = sdf.parse(str);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }


    /**
     * Credential envelope; its JSON keys are capitalised, unlike the lowercase keys of the outer
     * object.
     */
    public static class Token {

        @SerializedName("AssumedRoleUser")
        private AssumedRoleUser mAssumedRoleUser;
        @SerializedName("Credentials")
        private Credentials mCredentials;
        @SerializedName("RequestId")
        private String mRequestId;

        public String getmRequestId() {
            return mRequestId;
        }

        public void setmRequestId(String mRequestId) {
            this.mRequestId = mRequestId;
        }

        public AssumedRoleUser getmAssumedRoleUser() {
            return mAssumedRoleUser;
        }

        public void setmAssumedRoleUser(AssumedRoleUser mAssumedRoleUser) {
            this.mAssumedRoleUser = mAssumedRoleUser;
        }

        public Credentials getmCredentials() {
            return mCredentials;
        }

        public void setmCredentials(Credentials mCredentials) {
            this.mCredentials = mCredentials;
        }

    }

    public static class AssumedRoleUser {

        @SerializedName("Arn")
        private String mArn;
        @SerializedName("AssumedRoleId")
        private String mAssumedRoleId;

        public String getmAssumedRoleId() {
            return mAssumedRoleId;
        }

        public void setmAssumedRoleId(String mAssumedRoleId) {
            this.mAssumedRoleId = mAssumedRoleId;
        }

        public String getmArn() {
            return mArn;
        }

        public void setmArn(String mArn) {
            this.mArn = mArn;
        }

    }

    /**
     * Key pair, security token and expiration are all kept as raw strings. Expiration is not
     * converted during parsing, so callers must convert it themselves, for instance with parseTime
     * when it has the T/Z form.
     */
    public static class Credentials {

        @SerializedName("SecurityToken")
        private String mSecurityToken;
        @SerializedName("Expiration")
        private String mExpiration;
        @SerializedName("AccessKeySecret")
        private String mAccessKeySecret;
        @SerializedName("AccessKeyId")
        private String mAccessKeyId;

        public String getmAccessKeySecret() {
            return mAccessKeySecret;
        }

        public void setmAccessKeySecret(String mAccessKeySecret) {
            this.mAccessKeySecret = mAccessKeySecret;
        }

        public String getmAccessKeyId() {
            return mAccessKeyId;
        }

        public void setmAccessKeyId(String mAccessKeyId) {
            this.mAccessKeyId = mAccessKeyId;
        }

        public String getmExpiration() {
            return mExpiration;
        }

        public void setmExpiration(String mExpiration) {
            this.mExpiration = mExpiration;
        }

        public String getmSecurityToken() {
            return mSecurityToken;
        }

        public void setmSecurityToken(String mSecurityToken) {
            this.mSecurityToken = mSecurityToken;
        }

    }




}
