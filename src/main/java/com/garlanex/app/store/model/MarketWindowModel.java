/*
 * Plain data holder for a market window entry. It maps the JSON keys type, style, alias, content
 * and banners onto private fields with getters and setters.
 */
package com.garlanex.app.store.model;

import com.google.gson.annotations.SerializedName;

public class MarketWindowModel {

    @SerializedName("type")
    private String mType;

    @SerializedName("style")
    private String mStyle;

    @SerializedName("alias")
    private String mAlias;

    @SerializedName("content")
    private String mContent;

    /**
     * The JSON key is plural but maps to a single BannerModel. Gson can read it only if the value
     * is an object, not an array.
     */
    @SerializedName("banners")
    private BannerModel mBanner;

    public String getAlias() {
        return mAlias;
    }

    public BannerModel getBanner() {
        return mBanner;
    }

    public String getContent() {
        return mContent;
    }

    public String getStyle() {
        return mStyle;
    }

    public String getType() {
        return mType;
    }

    public void setAlias(String alias) {
        mAlias = alias;
    }

    public void setBanner(BannerModel banner) {
        mBanner = banner;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setStyle(String style) {
        mStyle = style;
    }

    public void setType(String type) {
        mType = type;
    }
}
