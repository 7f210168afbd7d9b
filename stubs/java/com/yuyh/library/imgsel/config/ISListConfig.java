// Stand-in for yuyh ImageSelector 2.x (com.yuyh.library.imgsel), which no registry serves:
// how the image list looks and how much may be chosen.
package com.yuyh.library.imgsel.config;

import android.graphics.Color;

import java.io.Serializable;

public class ISListConfig implements Serializable {

    public boolean multiSelect = true;
    public boolean rememberSelected = true;
    public int statusBarColor = -1;
    public int backResId = -1;
    public String title = "";
    public int titleColor = Color.WHITE;
    public int titleBgColor = Color.parseColor("#3F51B5");
    public boolean needCrop;
    public boolean needCamera = true;
    public int maxNum = 9;

    private ISListConfig(Builder builder) {
        multiSelect = builder.multiSelect;
        rememberSelected = builder.rememberSelected;
        statusBarColor = builder.statusBarColor;
        backResId = builder.backResId;
        title = builder.title;
        titleColor = builder.titleColor;
        titleBgColor = builder.titleBgColor;
        needCrop = builder.needCrop;
        needCamera = builder.needCamera;
        maxNum = builder.maxNum;
    }

    public static class Builder implements Serializable {
        private boolean multiSelect = true;
        private boolean rememberSelected = true;
        private int statusBarColor = -1;
        private int backResId = -1;
        private String title = "";
        private int titleColor = Color.WHITE;
        private int titleBgColor = Color.parseColor("#3F51B5");
        private boolean needCrop;
        private boolean needCamera = true;
        private int maxNum = 9;

        public Builder multiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder rememberSelected(boolean rememberSelected) {
            this.rememberSelected = rememberSelected;
            return this;
        }

        public Builder statusBarColor(int statusBarColor) {
            this.statusBarColor = statusBarColor;
            return this;
        }

        public Builder backResId(int backResId) {
            this.backResId = backResId;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder titleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        /** Cropping is not offered by this stand-in; the app asks for none. */
        public Builder needCrop(boolean needCrop) {
            this.needCrop = needCrop;
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            this.needCamera = needCamera;
            return this;
        }

        public Builder maxNum(int maxNum) {
            this.maxNum = maxNum;
            return this;
        }

        public ISListConfig build() {
            return new ISListConfig(this);
        }
    }
}
