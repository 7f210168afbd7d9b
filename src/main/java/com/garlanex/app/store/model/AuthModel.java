/*
 * Holds per-feature enable flags as strings and a balance. Gson's @SerializedName binds the flags
 * to snake_case JSON keys, while the balance is set and read through plain accessors.
 */
package com.garlanex.app.store.model;

import com.google.gson.annotations.SerializedName;

public class AuthModel {
    /**
     * Flags stay as raw strings and nothing here parses them to booleans, so callers compare the
     * text themselves.
     */
    @SerializedName("enable_maka")
    private String enableMaka;
    @SerializedName("enable_danye")
    private String enableDanye;
    @SerializedName("enable_poster")
    private String enablePoster;
    @SerializedName("enable_video")
    private String enableVideo;
    @SerializedName("enable_font")
    private String enableFont;
    @SerializedName("enable_logo")
    private String enableLogo;
    @SerializedName("enable_material")
    private String enableMaterial;
    private String mBalance;

    public String getEnableMaka() {
        return enableMaka;
    }

    public void setEnableMaka(String enableMaka) {
        this.enableMaka = enableMaka;
    }

    public String getEnableDanye() {
        return enableDanye;
    }

    public void setEnableDanye(String enableDanye) {
        this.enableDanye = enableDanye;
    }

    public String getEnablePoster() {
        return enablePoster;
    }

    public void setEnablePoster(String enablePoster) {
        this.enablePoster = enablePoster;
    }

    public String getEnableVideo() {
        return enableVideo;
    }

    public void setEnableVideo(String enableVideo) {
        this.enableVideo = enableVideo;
    }

    public String getEnableFont() {
        return enableFont;
    }

    public void setEnableFont(String enableFont) {
        this.enableFont = enableFont;
    }

    public String getEnableLogo() {
        return enableLogo;
    }

    public void setEnableLogo(String enableLogo) {
        this.enableLogo = enableLogo;
    }

    public String getEnableMaterial() {
        return enableMaterial;
    }

    public void setEnableMaterial(String enableMaterial) {
        this.enableMaterial = enableMaterial;
    }

    /**
     * Returns null until setBalance runs or a binder fills the field.
     */
    public String getBalance() {
        return mBalance;
    }

    public void setBalance(String balance) {
        this.mBalance = balance;
    }
}
