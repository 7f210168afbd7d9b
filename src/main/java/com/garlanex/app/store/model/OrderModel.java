/*
 * Carries one order record: ids, date and time, amounts, order and payment details, status,
 * quantity, tax, coupon, extra data, bundle id, app version and two flags. Most fields keep
 * snake_case names, so Gson maps them to JSON keys spelled the same way; mFirstVip is bound to
 * is_first_vip by annotation. writeToParcel and the Parcel constructor move all twenty-two fields
 * in one fixed order, and CREATOR rebuilds an instance from that stream.
 */
package com.garlanex.app.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrderModel implements Parcelable {

    private String order_id;
    private String uid;
    private String opera_id;
    private String order_date;
    private String order_time;
    /**
     * Amounts are whole ints, and no unit conversion is done in this class.
     */
    private int order_amount;
    private int pay_amount;
    private String order_type;
    private String pay_source;
    private String pay_purpose;
    private String pay_data;
    private String pay_data_name;
    private int status;
    private int quantity;
    private String pay_channel;
    private int tax;
    /**
     * Zero is the int default, and a missing coupon_id leaves it in place.
     */
    private int coupon_id;
    private String extra;
    private String bundle_id;

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    /**
     * Although it is declared after its accessors, this field is stored like the others. In the
     * parcel it comes right after bundle_id.
     */
    private String app_version;

    public String getBundle_id() {
        return bundle_id;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Gson reads this from is_first_vip, not from a key spelled like the Java name.
     */
    @SerializedName("is_first_vip")
    private boolean mFirstVip;

    private boolean mNoPay; //是否免费领取

    public boolean isNoPay() {
        return mNoPay;
    }

    public void setNoPay(boolean noPay) {
        mNoPay = noPay;
    }

    public boolean isFirstVip() {
        return mFirstVip;
    }

    public void setFirstVip(boolean firstVip) {
        mFirstVip = firstVip;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOpera_id() {
        return opera_id;
    }

    public void setOpera_id(String opera_id) {
        this.opera_id = opera_id;
    }

    public String getOrder_date() {
        return order_date;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public int getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(int order_amount) {
        this.order_amount = order_amount;
    }

    public int getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(int pay_amount) {
        this.pay_amount = pay_amount;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getPay_source() {
        return pay_source;
    }

    public void setPay_source(String pay_source) {
        this.pay_source = pay_source;
    }

    public String getPay_purpose() {
        return pay_purpose;
    }

    public void setPay_purpose(String pay_purpose) {
        this.pay_purpose = pay_purpose;
    }

    public String getPay_data() {
        return pay_data;
    }

    public void setPay_data(String pay_data) {
        this.pay_data = pay_data;
    }

    public String getPay_data_name() {
        return pay_data_name;
    }

    public void setPay_data_name(String pay_data_name) {
        this.pay_data_name = pay_data_name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getPay_channel() {
        return pay_channel;
    }

    public void setPay_channel(String pay_channel) {
        this.pay_channel = pay_channel;
    }

    public int getTax() {
        return tax;
    }

    public void setTax(int tax) {
        this.tax = tax;
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    @Override
    public String toString() {
        // Prints only the first seventeen fields, one per line. extra, bundle_id, app_version and
        // both flags do not appear.
        return "OrderModel{" +
                "order_id='" + order_id + '\'' +
                "\n, uid='" + uid + '\'' +
                "\n, opera_id='" + opera_id + '\'' +
                "\n, order_date='" + order_date + '\'' +
                "\n, order_time='" + order_time + '\'' +
                "\n, order_amount=" + order_amount +
                "\n, pay_amount=" + pay_amount +
                "\n, order_type='" + order_type + '\'' +
                "\n, pay_source='" + pay_source + '\'' +
                "\n, pay_purpose='" + pay_purpose + '\'' +
                "\n, pay_data='" + pay_data + '\'' +
                "\n, pay_data_name='" + pay_data_name + '\'' +
                "\n, status=" + status +
                "\n, quantity=" + quantity +
                "\n, pay_channel='" + pay_channel + '\'' +
                "\n, tax=" + tax +
                "\n, coupon_id=" + coupon_id +
                "\n}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout. The Parcel constructor reads in the same
        // sequence, so a new field must be added at matching positions in both methods.
        dest.writeString(this.order_id);
        dest.writeString(this.uid);
        dest.writeString(this.opera_id);
        dest.writeString(this.order_date);
        dest.writeString(this.order_time);
        dest.writeInt(this.order_amount);
        dest.writeInt(this.pay_amount);
        dest.writeString(this.order_type);
        dest.writeString(this.pay_source);
        dest.writeString(this.pay_purpose);
        dest.writeString(this.pay_data);
        dest.writeString(this.pay_data_name);
        dest.writeInt(this.status);
        dest.writeInt(this.quantity);
        dest.writeString(this.pay_channel);
        dest.writeInt(this.tax);
        dest.writeInt(this.coupon_id);
        dest.writeString(this.extra);
        dest.writeString(this.bundle_id);
        dest.writeString(this.app_version);
        // Each boolean goes in as one byte, 1 for true and 0 for false.
        dest.writeByte(this.mFirstVip ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mNoPay ? (byte) 1 : (byte) 0);
    }

    /**
     * Used by Gson and by callers that build an order through setters. Ints start at 0, booleans
     * at false and strings at null.
     */
    public OrderModel() {
    }

    /**
     * Reading must follow writeToParcel step for step, because a mismatch shifts every later
     * value. For example, swapping order_amount and pay_amount here would exchange their values
     * with no error, since both are ints.
     */
    protected OrderModel(Parcel in) {
        this.order_id = in.readString();
        this.uid = in.readString();
        this.opera_id = in.readString();
        this.order_date = in.readString();
        this.order_time = in.readString();
        this.order_amount = in.readInt();
        this.pay_amount = in.readInt();
        this.order_type = in.readString();
        this.pay_source = in.readString();
        this.pay_purpose = in.readString();
        this.pay_data = in.readString();
        this.pay_data_name = in.readString();
        this.status = in.readInt();
        this.quantity = in.readInt();
        this.pay_channel = in.readString();
        this.tax = in.readInt();
        this.coupon_id = in.readInt();
        this.extra = in.readString();
        this.bundle_id = in.readString();
        this.app_version = in.readString();
        // Any nonzero byte reads back as true.
        this.mFirstVip = in.readByte() != 0;
        this.mNoPay = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by name to rebuild OrderModel objects from a Parcel, and
     * newArray creates typed arrays of it.
     */
    public static final Creator<OrderModel> CREATOR = new Creator<OrderModel>() {
        @Override
        public OrderModel createFromParcel(Parcel source) {
            return new OrderModel(source);
        }

        @Override
        public OrderModel[] newArray(int size) {
            return new OrderModel[size];
        }
    };
}
