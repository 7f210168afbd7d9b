/*
 * Gson maps the server's JSON for an order's WeChat payment into a nested prepay object, and its
 * seven string fields are read back through getters; the class itself only holds them.
 */
package com.garlanex.app.store.model;

import com.google.gson.annotations.SerializedName;

/**
 * The WeChat payment of an order as the server prepares it: the prepay request handed to the WeChat SDK.
 */
public class WeChatModel {
    @SerializedName("prepay")
    private Prepay prepay;

    public Prepay getPrepay() {
        return prepay;
    }

    public static class Prepay {
        @SerializedName("appid")
        private String appId;
        @SerializedName("partnerid")
        private String partnerId;
        @SerializedName("prepayid")
        private String prepayId;
        @SerializedName("noncestr")
        private String nonce;
        @SerializedName("timestamp")
        private String timestamp;
        /**
         * The JSON key is a Java keyword, so the field carries another name and getPackage exposes
         * it under the key's name.
         */
        @SerializedName("package")
        private String packageValue;
        @SerializedName("sign")
        private String sign;

        public String getAppId() {
            return appId;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getNonce() {
            return nonce;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPackage() {
            return packageValue;
        }

        public String getSign() {
            return sign;
        }
    }
}
