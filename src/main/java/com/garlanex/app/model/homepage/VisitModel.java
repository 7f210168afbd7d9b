/*
 * Gson model for a visit report: description, QR code image, thumbnail, title and a report URL.
 * Each value is stored as the raw string from its JSON key and exposed through m-prefixed
 * accessors.
 */
package com.garlanex.app.model.homepage;

import com.google.gson.annotations.SerializedName;

public class VisitModel {

    @SerializedName("project_description")
    private String mDescription;
    @SerializedName("qRcodeImg")
    private String mQRcodeImg;
    @SerializedName("thumb")
    private String mThumb;
    @SerializedName("title")
    private String mTitle;
    /**
     * Filled from the "report_url" key; getmVisitUrl returns this value.
     */
    @SerializedName("report_url")
    private String mVisitUrl;

    public String getmDescription() {
        return mDescription;
    }

    public String getmQRcodeImg() {
        return mQRcodeImg;
    }

    public String getmThumb() {
        return mThumb;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmVisitUrl() {
        return mVisitUrl;
    }

    public void setmDescription(String description) {
        mDescription = description;
    }

    public void setmQRcodeImg(String qRcodeImg) {
        mQRcodeImg = qRcodeImg;
    }

    public void setmThumb(String thumb) {
        mThumb = thumb;
    }

    public void setmTitle(String title) {
        mTitle = title;
    }

    public void setmVisitUrl(String visitUrl) {
        mVisitUrl = visitUrl;
    }
}
