/*
 * Holds one aspect-ratio choice for the cutout board: a title, the x and y parts of the ratio, and
 * whether the choice is selected; it can be passed through a Parcel.
 */
package com.garlanex.app.postereditor.resource.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 抠图画板比例data
 */

public class CutoutRatioData implements Parcelable {

    /**
     * 比例框名称
     */
    private String mRatioTitle;

    /**
     * 比例x
     */
    private float mRatioX;

    /**
     * 比例y
     */
    private float mRatioY;

    /**
     * 是否已经选择
     */
    private boolean mSelected;

    public CutoutRatioData(String ratioTitle, float ratioX, float ratioY, boolean selected) {
        mRatioTitle = ratioTitle;
        mRatioX = ratioX;
        mRatioY = ratioY;
        mSelected = selected;
    }

    public String getRatioTitle() {
        return mRatioTitle;
    }

    public float getRatioX() {
        return mRatioX;
    }

    public float getRatioY() {
        return mRatioY;
    }

    public boolean getSelected() {
        return mSelected;
    }

    public void setRatioTitle(String mRatioTitle) {
        this.mRatioTitle = mRatioTitle;
    }

    public void setRatioX(float mRatioX) {
        this.mRatioX = mRatioX;
    }

    public void setRatioY(float mRatioY) {
        this.mRatioY = mRatioY;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes title, x and y in the order the Parcel constructor reads them, so both must
        // change together. The selected flag is not written, so an object rebuilt from a Parcel
        // starts with mSelected false.
        dest.writeString(this.mRatioTitle);
        dest.writeFloat(this.mRatioX);
        dest.writeFloat(this.mRatioY);
    }

    public CutoutRatioData() {
    }

    protected CutoutRatioData(Parcel in) {
        this.mRatioTitle = in.readString();
        this.mRatioX = in.readFloat();
        this.mRatioY = in.readFloat();
    }

    /**
     * Used by Parcel readers to rebuild instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<CutoutRatioData> CREATOR = new Parcelable
            .Creator<CutoutRatioData>() {
        @Override
        public CutoutRatioData createFromParcel(Parcel source) {
            return new CutoutRatioData(source);
        }

        @Override
        public CutoutRatioData[] newArray(int size) {
            return new CutoutRatioData[size];
        }
    };

}
