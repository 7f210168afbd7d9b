/*
 * Plain Gson holder for a purchasable product record: an id, a payment channel, a product id, a
 * purpose and a works id, each readable and writable through snake_case accessors. Fields without
 * SerializedName map by their own names.
 */
package com.garlanex.app.materialstore.model;

import com.google.gson.annotations.SerializedName;

public class ProductModel {

    private String id;
    private String pay_channel;

    @SerializedName("product_id")
    private String product_id;

    @SerializedName(value = "purpose")
    private String purpose;
    private String works_id;

    public String getId() {
        return id;
    }

    public String getPay_channel() {
        return pay_channel;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getWorks_id() {
        return works_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPay_channel(String pay_channel) {
        this.pay_channel = pay_channel;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public void setWorks_id(String works_id) {
        this.works_id = works_id;
    }
}
