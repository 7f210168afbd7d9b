package com.garlanex.app.model;

/**
 * The user's local settings of the older screens: how they load their data (loadType "1" or "2",
 * see PresenterMainView), kept in the preferences field by field.
 */
public class UserInfoModel {
    /**
     * "" until first set.
     */
    private String loadType = "";

    public String getLoadType() {
        return loadType;
    }

    public void setLoadType(String loadType) {
        this.loadType = loadType;
    }
}
