/*
 * Stand-in for the Douyin open SDK's settings (com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig).
 */
package com.bytedance.sdk.open.aweme.init;

import android.content.Context;

import com.bytedance.sdk.open.aweme.adapter.image.picasso.PicassoOpenImageServiceImpl;
import com.bytedance.sdk.open.aweme.adapter.okhttp.OpenNetworkOkHttpServiceImpl;

public class DouYinOpenSDKConfig {
    private final Builder mBuilder;

    private DouYinOpenSDKConfig(Builder builder) {
        mBuilder = builder;
    }

    @Override
    public String toString() {
        return "DouYinOpenSDKConfig{clientKey=" + mBuilder.mClientKey + ", " + mBuilder.mNetworkService + ", "
                + mBuilder.mImageService + ", autoStartTracker=" + mBuilder.mAutoStartTracker + "}";
    }

    public static class Builder {
        private Context mContext;
        private String mClientKey;
        private OpenNetworkOkHttpServiceImpl mNetworkService;
        private PicassoOpenImageServiceImpl mImageService;
        private boolean mAutoStartTracker;

        public Builder context(Context context) {
            mContext = context;
            return this;
        }

        public Builder clientKey(String clientKey) {
            mClientKey = clientKey;
            return this;
        }

        public Builder networkService(OpenNetworkOkHttpServiceImpl service) {
            mNetworkService = service;
            return this;
        }

        public Builder imageService(PicassoOpenImageServiceImpl service) {
            mImageService = service;
            return this;
        }

        public Builder autoStartTracker(boolean autoStart) {
            mAutoStartTracker = autoStart;
            return this;
        }

        public DouYinOpenSDKConfig build() {
            return new DouYinOpenSDKConfig(this);
        }
    }
}
