package com.common.base.template.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The share link of a work for each platform: WeChat friend (WF), WeChat timeline (WT), QQ friend (QF),
 * QQ zone (QS), Weibo (WB) and any other.
 */
public class ShareLinkUrl {
    @SerializedName("WF")
    private String wf;
    @SerializedName("WT")
    private String wt;
    @SerializedName("QF")
    private String qf;
    @SerializedName("QS")
    private String qs;
    @SerializedName("WB")
    private String wb;
    @SerializedName("other")
    private String other;

    public String getWF() {
        return wf;
    }

    public String getWT() {
        return wt;
    }

    public String getQF() {
        return qf;
    }

    public String getQS() {
        return qs;
    }

    public String getWB() {
        return wb;
    }

    public String getOther() {
        return other;
    }
}
