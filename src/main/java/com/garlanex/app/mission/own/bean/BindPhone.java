package com.garlanex.app.mission.own.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to binding a phone to the account: the phone number now bound.
 */
public class BindPhone {

    @SerializedName("tel")
    private String tel;

    public String getTel() {
        return tel;
    }
}
