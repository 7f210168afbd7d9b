/*
 * Wraps one entry of the style list, pairing an ArtText under the "artText" key with four plain
 * String fields, through getters and setters that only read and write them.
 */
package com.garlanex.app.postereditor.model;

import com.google.gson.annotations.SerializedName;

public class ArtTextDatum {

    @SerializedName("font_img")
    private String mFontImg;
    @SerializedName("fontTag")
    private String mFontTag;
    /**
     * The keys mix camelCase ("artText", "fontTag") with snake_case ("font_img"), and each
     * annotation must match its JSON key exactly, case included.
     */
    @SerializedName("artText")
    private ArtText mArtText;
    @SerializedName("ftcolor")
    private String mFtcolor;
    @SerializedName("con")
    private String mCon;

    public String getFontImg() {
        return mFontImg;
    }

    public String getFontTag() {
        return mFontTag;
    }

    public ArtText getArtText() {
        return mArtText;
    }

    public String getFtcolor() {
        return mFtcolor;
    }

    public String getCon() {
        return mCon;
    }

    public void setFontImg(String fontImg) {
        mFontImg = fontImg;
    }

    public void setFontTag(String fontTag) {
        mFontTag = fontTag;
    }

    public void setArtText(ArtText artText) {
        mArtText = artText;
    }

    public void setFtcolor(String ftcolor) {
        mFtcolor = ftcolor;
    }

    public void setCon(String con) {
        mCon = con;
    }
}
