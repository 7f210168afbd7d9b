package com.garlanex.app.store.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The recharge amounts the server offers (api/v1/recharge/prices): each has the label shown on its cell (the amount,
 * or "其他金额" for a free amount) and whether it is chosen at first.
 */
public class RechargeModel {

    @SerializedName("recharge_list")
    private List<RechargeListBean> rechargeList;

    public List<RechargeListBean> getRechargeList() {
        return rechargeList;
    }

    public static class RechargeListBean {
        @SerializedName("name")
        private String name;
        @SerializedName("selected")
        private boolean selected;

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
