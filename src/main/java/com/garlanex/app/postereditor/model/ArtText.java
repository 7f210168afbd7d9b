/*
 * Holds one art-text style record read from JSON, with each private field bound by @SerializedName
 * to a fixed key. Renaming a Java field is harmless, but changing an annotation string stops that
 * key from matching. Every value except the nested Layers is kept as a raw String, including the
 * shadow blur, size and angle, so any numeric use needs parsing by the caller. The getters and
 * setters only read and write the fields, with no checks or conversion.
 */
package com.garlanex.app.postereditor.model;

import com.google.gson.annotations.SerializedName;

public class ArtText {

    @SerializedName("id")
    private String mId;
    @SerializedName("jianbian")
    private String mJianbian;
    @SerializedName("miaobian")
    private String mMiaobian;
    @SerializedName("text_shadow_blur")
    private String mTextShadowBlur;
    @SerializedName("yinying")
    private String mYinying;
    /**
     * Nested object under "layers"; it stays null when the key is absent, so a caller chaining
     * getLayers().getTextStrokeColor() must check for null first.
     */
    @SerializedName("layers")
    private Layers mLayers;
    @SerializedName("text_shadow_color")
    private String mTextShadowColor;
    /**
     * No set of allowed values is enforced here, so any string from the JSON or from setType is
     * kept as is.
     */
    @SerializedName("type")
    private String mType;
    @SerializedName("text_shadow_size")
    private String mTextShadowSize;
    @SerializedName("text_shadow_angle")
    private String mTextShadowAngle;

    public String getId() {
        return mId;
    }

    public String getJianbian() {
        return mJianbian;
    }

    public String getMiaobian() {
        return mMiaobian;
    }

    public String getTextShadowBlur() {
        return mTextShadowBlur;
    }

    public String getYinying() {
        return mYinying;
    }

    public Layers getLayers() {
        return mLayers;
    }

    public String getTextShadowColor() {
        return mTextShadowColor;
    }

    public String getType() {
        return mType;
    }

    public String getTextShadowSize() {
        return mTextShadowSize;
    }

    public String getTextShadowAngle() {
        return mTextShadowAngle;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setJianbian(String jianbian) {
        mJianbian = jianbian;
    }

    public void setMiaobian(String miaobian) {
        mMiaobian = miaobian;
    }

    public void setTextShadowBlur(String textShadowBlur) {
        mTextShadowBlur = textShadowBlur;
    }

    public void setYinying(String yinying) {
        mYinying = yinying;
    }

    public void setLayers(Layers layers) {
        mLayers = layers;
    }

    public void setTextShadowColor(String textShadowColor) {
        mTextShadowColor = textShadowColor;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setTextShadowSize(String textShadowSize) {
        mTextShadowSize = textShadowSize;
    }

    public void setTextShadowAngle(String textShadowAngle) {
        mTextShadowAngle = textShadowAngle;
    }
}
