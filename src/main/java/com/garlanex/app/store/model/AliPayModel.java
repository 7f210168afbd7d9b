package com.garlanex.app.store.model;

import com.google.gson.annotations.SerializedName;

/**
 * The Alipay payment of an order as the server prepares it: the order string handed to the Alipay SDK.
 */
public class AliPayModel {
    @SerializedName("param")
    private String param;

    public String getParam() {
        return param;
    }
}
