/*
 * Buy and lease status of a template, read by Gson from the "buy" and "lease" keys and passed
 * between components as a Parcelable. Both flags default to false when the keys are absent.
 */
package com.garlanex.app.materialstore.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TemplateStatusModel implements Parcelable {

    @SerializedName("buy")
    private boolean mBuy;

    @SerializedName("lease")
    private boolean mLease;

    public TemplateStatusModel() {
    }

    public boolean isBuy() {
        return mBuy;
    }

    public boolean isLease() {
        return mLease;
    }

    public void setBuy(boolean buy) {
        this.mBuy = buy;
    }

    public void setLease(boolean lease) {
        this.mLease = lease;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes buy then lease as one byte each; the Parcel constructor reads them in the same order,
     * so swapping the order on either side would swap the flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.mBuy ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mLease ? (byte) 1 : (byte) 0);
    }

    protected TemplateStatusModel(Parcel in) {
        this.mBuy = in.readByte() != 0;
        this.mLease = in.readByte() != 0;
    }

    /**
     * Static creator that Parcel uses to rebuild single instances and arrays of this type.
     */
    public static final Creator<TemplateStatusModel> CREATOR = new Creator<TemplateStatusModel>() {
        @Override
        public TemplateStatusModel createFromParcel(Parcel source) {
            return new TemplateStatusModel(source);
        }

        @Override
        public TemplateStatusModel[] newArray(int size) {
            return new TemplateStatusModel[size];
        }
    };
}
