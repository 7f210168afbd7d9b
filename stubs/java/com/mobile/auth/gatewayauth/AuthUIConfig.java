/*
 * Stand-in for the Aliyun number-auth SDK's auth page look (com.mobile.auth.gatewayauth.AuthUIConfig). The builder
 * keeps every setting by name; no page is drawn here.
 */
package com.mobile.auth.gatewayauth;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AuthUIConfig {
    private final Map<String, Object> mSettings;

    private AuthUIConfig(Map<String, Object> settings) {
        mSettings = Collections.unmodifiableMap(new LinkedHashMap<>(settings));
    }

    @Override
    public String toString() {
        return "AuthUIConfig" + mSettings;
    }

    public static class Builder {
        private final Map<String, Object> mSettings = new LinkedHashMap<>();

        private Builder set(String name, Object value) {
            mSettings.put(name, value);
            return this;
        }

        public Builder setNavHidden(boolean hidden) { return set("navHidden", hidden); }
        public Builder setNavText(String text) { return set("navText", text); }
        public Builder setLogoImgPath(String path) { return set("logoImgPath", path); }
        public Builder setLogoWidth(int dp) { return set("logoWidth", dp); }
        public Builder setLogoHeight(int dp) { return set("logoHeight", dp); }
        public Builder setNumberColor(int color) { return set("numberColor", color); }
        public Builder setNumberSize(int sp) { return set("numberSize", sp); }
        public Builder setLogBtnText(String text) { return set("logBtnText", text); }
        public Builder setLogBtnTextColor(int color) { return set("logBtnTextColor", color); }
        public Builder setLogBtnBackgroundPath(String path) { return set("logBtnBackgroundPath", path); }
        public Builder setLogBtnToastHidden(boolean hidden) { return set("logBtnToastHidden", hidden); }
        public Builder setSloganText(String text) { return set("sloganText", text); }
        public Builder setSloganTextColor(int color) { return set("sloganTextColor", color); }
        public Builder setSloganTextSize(int sp) { return set("sloganTextSize", sp); }
        public Builder setAppPrivacyOne(String name, String url) { return set("appPrivacyOne", new String[]{name, url}); }
        public Builder setAppPrivacyTwo(String name, String url) { return set("appPrivacyTwo", new String[]{name, url}); }
        public Builder setProtocolShakePath(String path) { return set("protocolShakePath", path); }
        public Builder setVendorPrivacyPrefix(String prefix) { return set("vendorPrivacyPrefix", prefix); }
        public Builder setVendorPrivacySuffix(String suffix) { return set("vendorPrivacySuffix", suffix); }
        public Builder setPrivacyState(boolean checked) { return set("privacyState", checked); }
        public Builder setCheckboxHidden(boolean hidden) { return set("checkboxHidden", hidden); }
        public Builder setCheckBoxMarginTop(int dp) { return set("checkBoxMarginTop", dp); }
        public Builder setLightColor(boolean light) { return set("lightColor", light); }
        public Builder setPrivacyAlertIsNeedShow(boolean show) { return set("privacyAlertIsNeedShow", show); }
        public Builder setPrivacyAlertMaskIsNeedShow(boolean show) { return set("privacyAlertMaskIsNeedShow", show); }
        public Builder setPrivacyAlertIsNeedAutoLogin(boolean auto) { return set("privacyAlertIsNeedAutoLogin", auto); }
        public Builder setPrivacyAlertAlignment(int gravity) { return set("privacyAlertAlignment", gravity); }
        public Builder setPrivacyAlertBackgroundColor(int color) { return set("privacyAlertBackgroundColor", color); }
        public Builder setPrivacyAlertWidth(int dp) { return set("privacyAlertWidth", dp); }
        public Builder setPrivacyAlertHeight(int dp) { return set("privacyAlertHeight", dp); }
        public Builder setPrivacyAlertCornerRadiusArray(int[] radii) { return set("privacyAlertCornerRadiusArray", radii); }
        public Builder setPrivacyAlertTitleTextSize(int sp) { return set("privacyAlertTitleTextSize", sp); }
        public Builder setPrivacyAlertTitleColor(int color) { return set("privacyAlertTitleColor", color); }
        public Builder setPrivacyAlertTitleContent(String text) { return set("privacyAlertTitleContent", text); }
        public Builder setPrivacyAlertContentTextSize(int sp) { return set("privacyAlertContentTextSize", sp); }
        public Builder setPrivacyAlertContentBaseColor(int color) { return set("privacyAlertContentBaseColor", color); }
        public Builder setPrivacyAlertContentHorizontalMargin(int dp) { return set("privacyAlertContentHorizontalMargin", dp); }
        public Builder setPrivacyAlertContentVerticalMargin(int dp) { return set("privacyAlertContentVerticalMargin", dp); }
        public Builder setPrivacyAlertContentAlignment(int gravity) { return set("privacyAlertContentAlignment", gravity); }
        public Builder setPrivacyAlertBtnTextColor(int color) { return set("privacyAlertBtnTextColor", color); }
        public Builder setPrivacyAlertBtnBackgroundImgPath(String path) { return set("privacyAlertBtnBackgroundImgPath", path); }
        public Builder setPrivacyAlertBtnTextSize(int sp) { return set("privacyAlertBtnTextSize", sp); }
        public Builder setPrivacyAlertBtnWidth(int dp) { return set("privacyAlertBtnWidth", dp); }
        public Builder setPrivacyAlertBtnContent(String text) { return set("privacyAlertBtnContent", text); }
        public Builder setPrivacyAlertBtnHorizontalMargin(int dp) { return set("privacyAlertBtnHorizontalMargin", dp); }
        public Builder setPrivacyAlertBtnVerticalMargin(int dp) { return set("privacyAlertBtnVerticalMargin", dp); }
        public Builder setPrivacyAlertBtnOffsetY(int dp) { return set("privacyAlertBtnOffsetY", dp); }
        public Builder setPrivacyAlertEntryAnimation(String anim) { return set("privacyAlertEntryAnimation", anim); }
        public Builder setPrivacyAlertExitAnimation(String anim) { return set("privacyAlertExitAnimation", anim); }
        public Builder setTapPrivacyAlertMaskCloseAlert(boolean close) { return set("tapPrivacyAlertMaskCloseAlert", close); }

        public AuthUIConfig create() {
            return new AuthUIConfig(mSettings);
        }
    }
}
