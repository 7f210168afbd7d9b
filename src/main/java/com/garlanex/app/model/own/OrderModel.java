/*
 * Gson-mapped holder for the single "request_params" string, exposed through a getter and setter.
 */
package com.garlanex.app.model.own;

import com.google.gson.annotations.SerializedName;

public class OrderModel {
    @SerializedName(value = "request_params")
    private String mOrder;

    public String getmOrder() {
        return mOrder;
    }

    public void setmOrder(String mOrder) {
        this.mOrder = mOrder;
    }
}
