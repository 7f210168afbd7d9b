/*
 * A plain Gson model for one design item. Each field maps to a JSON key: the cover image, id, JSON
 * URL, name, pdata, thumbnail and version. All values, including id and version, are kept as the
 * raw strings from the response, and the getters and setters only read and write the fields.
 */
package com.garlanex.app.model.homepage;

import com.google.gson.annotations.SerializedName;

/**
 * description：普通设计物料模型
 */

public class DesignNormalModel {

    // 封面图
    @SerializedName("first_img")
    private String mFirstImage;
    // 作品的id
    @SerializedName("id")
    private String mId;
    // json的url
    @SerializedName("json_url")
    private String mJsonUrl;
    // 项目名称
    @SerializedName("name")
    private String mName;
    @SerializedName("pdata")
    private String mPData;
    // 缩略图
    @SerializedName("thumb")
    private String mThumb;
    @SerializedName("version")
    private String mVersion;

    public String getFirstImage() {
        return mFirstImage;
    }

    public String getId() {
        return mId;
    }

    public String getJsonUrl() {
        return mJsonUrl;
    }

    public String getName() {
        return mName;
    }

    public String getPData() {
        return mPData;
    }

    public String getThumb() {
        return mThumb;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setFirstImage(String firstImage) {
        mFirstImage = firstImage;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setJsonUrl(String jsonUrl) {
        mJsonUrl = jsonUrl;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setPData(String pData) {
        mPData = pData;
    }

    public void setThumb(String thumb) {
        mThumb = thumb;
    }

    public void setVersion(String version) {
        mVersion = version;
    }
}
