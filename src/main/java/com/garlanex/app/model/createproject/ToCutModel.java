/*
 * Describes an image to be cropped: its URL, width, height, a width/height string, the current
 * scale, whether it has been rescaled, and a float location array. It is Parcelable so it can be
 * passed between Android components. writeToParcel and CREATOR must keep the same field order:
 * URL, width, height, ratio, the scale-changed flag as an int, then the location array.
 */
package com.garlanex.app.model.createproject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description：需要剪切的图片信息
 */

public class ToCutModel implements Parcelable {

    private String mUrl;       // 裁剪图片的地址
    private String mWidth;     // 宽
    private String mHeight;    // 高
    private String mW_divide_h; // 宽/高
    private float mScale;      // 当前缩放比例
    private boolean mScaleChange;  // 是否缩放过
    /**
     * createFromParcel reads this into an array of exactly 4 floats. Parcel.readFloatArray throws
     * when the lengths differ, so the written array must also hold 4 values, and toString reads
     * indexes 2 and 3.
     */
    private float[] mLocation;

    public ToCutModel(String url, String width, String height, float[] location) {
        mUrl = url;
        mWidth = width;
        mHeight = height;
        mLocation = location;
    }

    public ToCutModel() {
    }

    public float[] getLocation() {
        return mLocation;
    }

    public float getScale() {
        return mScale;
    }

    public String getW_divide_h() {
        return mW_divide_h;
    }

    public String getWidth() {
        return mWidth;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getHeight() {
        return mHeight;
    }

    public boolean isScaleChange() {
        return mScaleChange;
    }


    public void setLocation(float[] location) {
        mLocation = location;
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    public void setScaleChange(boolean scaleChange) {
        mScaleChange = scaleChange;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setW_divide_h(String w_divide_h) {
        mW_divide_h = w_divide_h;
    }

    public void setHeight(String height) {
        mHeight = height;
    }

    public void setWidth(String width) {
        mWidth = width;
    }

    @Override
    public String toString() {
        // The values are joined with no separators. For example, false, 1.0, 10.0, 20.0 and "0.5"
        // give "false1.010.020.00.5".
        return "" + mScaleChange + mScale + mLocation[2] + mLocation[3] + mW_divide_h;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mUrl);
        out.writeString(mWidth);
        out.writeString(mHeight);
        out.writeString(mW_divide_h);
        // The flag is written as an int because createFromParcel turns 0 into false and any other
        // value into true.
        if (mScaleChange) {
            out.writeInt(1);
        } else {
            out.writeInt(0);
        }
        out.writeFloatArray(mLocation);
    }

    public static final Parcelable.Creator<ToCutModel> CREATOR
            = new Parcelable.Creator<ToCutModel>() {
        @Override
        public ToCutModel createFromParcel(Parcel in) {
            // Java evaluates these arguments left to right, so URL, width and height are read in
            // the same order they were written.
            ToCutModel toCutModel = new ToCutModel(in.readString(), in.readString(), in.readString(), null);
            toCutModel.setW_divide_h(in.readString());
            if (in.readInt() == 0) { // 是否缩放
                toCutModel.setScaleChange(false);
            } else {
                toCutModel.setScaleChange(true);
            }
            float[] f = new float[4];
            in.readFloatArray(f);
            toCutModel.setLocation(f);
            return toCutModel;
        }

        @Override
        public ToCutModel[] newArray(int size) {
            return new ToCutModel[size];
        }
    };

}
