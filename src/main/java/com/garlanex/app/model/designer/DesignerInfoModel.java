package com.garlanex.app.model.designer;

import com.garlanex.app.model.homepage.store.TemplateModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A designer as the designer lists and the designer page show it: who it is, how many templates and followers it
 * has, some of its templates, and whether the user follows it (favourite 1 yes, 0 no, -1 cannot: the user itself).
 */
public class DesignerInfoModel {
    @SerializedName(value = "designer_id", alternate = {"id"})
    private String id;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("thumb")
    private String thumb;
    @SerializedName("description")
    private String description;
    @SerializedName("province")
    private String province;
    @SerializedName("city")
    private String city;
    @SerializedName("template_num")
    private String templateNum;
    @SerializedName("follow_count")
    private String followCount;
    @SerializedName("favourite")
    private int favourite;
    @SerializedName("share_url")
    private String shareUrl;
    @SerializedName("qrcode")
    private String qrCode;
    @SerializedName("templates")
    private List<TemplateModel> templates;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getThumb() {
        return thumb;
    }

    public String getDescription() {
        return description;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getTemplateNum() {
        return templateNum;
    }

    public String getFollowCount() {
        return followCount;
    }

    public int getFavourite() {
        return favourite;
    }

    public void setFavourite(int favourite) {
        this.favourite = favourite;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getQrCode() {
        return qrCode;
    }

    public List<TemplateModel> getTemplates() {
        return templates;
    }
}
