/*
 * Describes an offer that is parsed from JSON through @SerializedName and passed between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel handle the same nine fields
 * in the same order, and CREATOR lets the framework rebuild instances from that stream. The public
 * no-argument constructor leaves every field at its default for JSON binding or the setters.
 */
package com.garlanex.app.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RedEnvelopeModel implements Parcelable {
    @SerializedName("has_discount")
    private boolean mHasDiscount;// 是否有折扣
    @SerializedName("discount")
    private String mDisCount;// 折扣
    @SerializedName("alias")
    private List<String> mAlias;
    /**
     * Bound to the trial_days key but kept as a string, so no day arithmetic happens in this
     * class.
     */
    @SerializedName("trial_days")
    private String mDays;
    @SerializedName("content")
    private String mContent;
    @SerializedName("origin_price")
    private String mOriginPrice;
    @SerializedName("price")
    private String mPrice;
    @SerializedName("icon")
    private String mIcon;
    @SerializedName("type")
    private String mType;

    /**
     * Reads fields in exactly the order writeToParcel writes them; swapping any two string reads
     * makes values land in the wrong fields, e.g. mPrice would receive the origin price.
     */
    protected RedEnvelopeModel(Parcel in) {
        // One byte per flag: writeToParcel stores 1 or 0, and any non-zero byte reads back as
        // true.
        mHasDiscount = in.readByte() != 0;
        mDisCount = in.readString();
        // Pairs with writeStringList; a null list written there comes back as null, not as an
        // empty list.
        mAlias = in.createStringArrayList();
        mDays = in.readString();
        mContent = in.readString();
        mOriginPrice = in.readString();
        mPrice = in.readString();
        mIcon = in.readString();
        mType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeByte((byte) (mHasDiscount ? 1 : 0));
        dest.writeString(mDisCount);
        dest.writeStringList(mAlias);
        dest.writeString(mDays);
        dest.writeString(mContent);
        dest.writeString(mOriginPrice);
        dest.writeString(mPrice);
        dest.writeString(mIcon);
        dest.writeString(mType);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * The Parcelable machinery looks up this public static field to rebuild single instances and
     * typed arrays.
     */
    public static final Creator<RedEnvelopeModel> CREATOR = new Creator<RedEnvelopeModel>() {
        @Override
        public RedEnvelopeModel createFromParcel(Parcel in) {
            return new RedEnvelopeModel(in);
        }

        @Override
        public RedEnvelopeModel[] newArray(int size) {
            return new RedEnvelopeModel[size];
        }
    };

    public boolean isHasDiscount() {
        return mHasDiscount;
    }

    public void setHasDiscount(boolean hasDiscount) {
        mHasDiscount = hasDiscount;
    }

    public String getDisCount() {
        return mDisCount;
    }

    public void setDisCount(String disCount) {
        mDisCount = disCount;
    }

    public List<String> getAlias() {
        return mAlias;
    }

    public void setAlias(List<String> alias) {
        mAlias = alias;
    }

    public String getDays() {
        return mDays;
    }

    public void setDays(String days) {
        mDays = days;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getOriginPrice() {
        return mOriginPrice;
    }

    public void setOriginPrice(String originPrice) {
        mOriginPrice = originPrice;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String price) {
        mPrice = price;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public RedEnvelopeModel() {
    }
}
