package com.garlanex.app.model.login;

import com.google.gson.annotations.SerializedName;

/**
 * The account with its profile, as the user-detail call returns it and as UserManager caches it.
 */
public class UserDetailModel extends UserModel {

    @SerializedName("username")
    private String userName;
    @SerializedName("company")
    private String company;
    @SerializedName("truename")
    private String trueName;
    @SerializedName("province")
    private String province;
    @SerializedName("city")
    private String city;
    @SerializedName("industry")
    private String industry;
    @SerializedName("follow_designer_count")
    private Integer followDesignerCount;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIndustry() {
        return industry;
    }

    public String getIndustryName() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setFollowDesignerCount(Integer followDesignerCount) {
        this.followDesignerCount = followDesignerCount;
    }
}
