/*
 * Stroke settings nested in an ArtText: colours as a list of Strings under "text_stroke_color" and
 * the width as a String. Both are null when their key is absent.
 */
package com.garlanex.app.postereditor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Layers {

    @SerializedName("text_stroke_color")
    private List<String> mTextStrokeColor;
    @SerializedName("text_stroke_width")
    private String mTextStrokeWidth;

    public List<String> getTextStrokeColor() {
        return mTextStrokeColor;
    }

    public String getTextStrokeWidth() {
        return mTextStrokeWidth;
    }

    public void setTextStrokeColor(List<String> textStrokeColor) {
        mTextStrokeColor = textStrokeColor;
    }

    public void setTextStrokeWidth(String textStrokeWidth) {
        mTextStrokeWidth = textStrokeWidth;
    }
}
