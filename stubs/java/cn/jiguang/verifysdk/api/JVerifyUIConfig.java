/*
 * Stand-in for the JiGuang verification SDK's auth page look (cn.jiguang.verifysdk.api.JVerifyUIConfig). The builder
 * keeps every setting by name and the custom views with their click callbacks; no page is drawn here.
 */
package cn.jiguang.verifysdk.api;

import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JVerifyUIConfig {
    private final Map<String, Object> mSettings;
    private final List<Object[]> mCustomViews;

    private JVerifyUIConfig(Builder builder) {
        mSettings = Collections.unmodifiableMap(new LinkedHashMap<>(builder.mSettings));
        mCustomViews = Collections.unmodifiableList(new ArrayList<>(builder.mCustomViews));
    }

    @Override
    public String toString() {
        return "JVerifyUIConfig" + mSettings + " + " + mCustomViews.size() + " custom views";
    }

    public static class Builder {
        private final Map<String, Object> mSettings = new LinkedHashMap<>();
        /** {view, finishFlag, callback} for each custom view. */
        private final List<Object[]> mCustomViews = new ArrayList<>();

        private Builder set(String name, Object value) {
            mSettings.put(name, value);
            return this;
        }

        public Builder setNavHidden(boolean hidden) { return set("navHidden", hidden); }
        public Builder setNavTransparent(boolean transparent) { return set("navTransparent", transparent); }
        public Builder setLogoImgPath(String path) { return set("logoImgPath", path); }
        public Builder setLogoWidth(int dp) { return set("logoWidth", dp); }
        public Builder setLogoHeight(int dp) { return set("logoHeight", dp); }
        public Builder setLogoHidden(boolean hidden) { return set("logoHidden", hidden); }
        public Builder setLogoOffsetY(int dp) { return set("logoOffsetY", dp); }
        public Builder setLogBtnImgPath(String path) { return set("logBtnImgPath", path); }
        public Builder setLogBtnText(String text) { return set("logBtnText", text); }
        public Builder setLogBtnTextColor(int color) { return set("logBtnTextColor", color); }
        public Builder setLogBtnTextSize(int sp) { return set("logBtnTextSize", sp); }
        public Builder setLogBtnWidth(int dp) { return set("logBtnWidth", dp); }
        public Builder setLogBtnHeight(int dp) { return set("logBtnHeight", dp); }
        public Builder setLogBtnOffsetY(int dp) { return set("logBtnOffsetY", dp); }
        public Builder setNumberColor(int color) { return set("numberColor", color); }
        public Builder setNumberSize(int sp) { return set("numberSize", sp); }
        public Builder setNumFieldOffsetY(int dp) { return set("numFieldOffsetY", dp); }
        public Builder setSloganTextColor(int color) { return set("sloganTextColor", color); }
        public Builder setSloganTextSize(int sp) { return set("sloganTextSize", sp); }
        public Builder setSloganOffsetY(int dp) { return set("sloganOffsetY", dp); }
        public Builder setUncheckedImgPath(String path) { return set("uncheckedImgPath", path); }
        public Builder setCheckedImgPath(String path) { return set("checkedImgPath", path); }
        public Builder setPrivacyCheckboxSize(int dp) { return set("privacyCheckboxSize", dp); }
        public Builder setPrivacyOffsetX(int dp) { return set("privacyOffsetX", dp); }
        public Builder setPrivacyOffsetY(int dp) { return set("privacyOffsetY", dp); }
        public Builder setPrivacyTextSize(int sp) { return set("privacyTextSize", sp); }
        public Builder setPrivacyState(boolean checked) { return set("privacyState", checked); }
        public Builder setPrivacyTextCenterGravity(boolean center) { return set("privacyTextCenterGravity", center); }
        public Builder setStatusBarColorWithNav(boolean withNav) { return set("statusBarColorWithNav", withNav); }
        public Builder setStatusBarDarkMode(boolean dark) { return set("statusBarDarkMode", dark); }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            return set("appPrivacyColor", new int[]{baseColor, linkColor});
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return set("appPrivacyOne", new String[]{name, url});
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return set("appPrivacyTwo", new String[]{name, url});
        }

        public Builder setPrivacyText(String before, String after) {
            return set("privacyText", new String[]{before, after});
        }

        public Builder setLoadingView(View view, Animation animation) {
            return set("loadingView", new Object[]{view, animation});
        }

        /**
         * The finish flag and callback are only stored here; the real SDK calls the callback when
         * this view is clicked on its auth page and, when the flag is true, closes that page.
         */
        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            mCustomViews.add(new Object[]{view, finishFlag, callback});
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(this);
        }
    }
}
