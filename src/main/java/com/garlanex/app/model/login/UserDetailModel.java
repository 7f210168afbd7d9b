package com.garlanex.app.model.login;

import com.google.gson.annotations.SerializedName;

/** The signed-in user with the details of the profile screens: the industry's name and the designers followed. */
public class UserDetailModel extends UserModel {
    @SerializedName("industry_name")
    private String industryName;
    @SerializedName("follow_designer_count")
    private int followDesignerCount;

    public String getIndustryName() {
        return industryName;
    }

    public void setFollowDesignerCount(int followDesignerCount) {
        this.followDesignerCount = followDesignerCount;
    }
}
