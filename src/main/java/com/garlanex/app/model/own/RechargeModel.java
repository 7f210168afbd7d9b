package com.garlanex.app.model.own;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped recharge option that carries the id, money and platform strings from JSON, plus a
 * local selection flag.
 */
public class RechargeModel {
   @SerializedName("id")
   private String mId;
   @SerializedName("money")
   private String mMoney;
   @SerializedName("platform")
   private String mPlatform;
   /**
    * Not annotated, so Gson matches it by the field name mSelect; it starts false unless set
    * through JSON or setmSelect.
    */
   private  boolean mSelect=false;
public boolean ismSelect() {
	return mSelect;
}
public void setmSelect(boolean mSelect) {
	this.mSelect = mSelect;
}
public String getmId() {
	return mId;
}
public void setmId(String mId) {
	this.mId = mId;
}
public String getmMoney() {
	return mMoney;
}
public void setmMoney(String mMoney) {
	this.mMoney = mMoney;
}
public String getmPlatform() {
	return mPlatform;
}
public void setmPlatform(String mPlatform) {
	this.mPlatform = mPlatform;
}
   
}
