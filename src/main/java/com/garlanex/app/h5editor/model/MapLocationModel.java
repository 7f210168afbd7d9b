/*
 * Holds the latitude and longitude of a map search result, filled by Gson from the "lat" and "lng"
 * keys. It is written to a parcel and read back through the Parcelable constructor.
 */
package com.garlanex.app.h5editor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The "location" of a map address search result (MapAddressModel): latitude and longitude, filled by Gson and
 * parcelled inside MapAddressModel.
 */
public class MapLocationModel implements Parcelable {
    public static final Creator<MapLocationModel> CREATOR = new Creator<MapLocationModel>() {
        @Override
        public MapLocationModel createFromParcel(Parcel in) {
            return new MapLocationModel(in);
        }

        @Override
        public MapLocationModel[] newArray(int size) {
            return new MapLocationModel[size];
        }
    };
    @SerializedName("lat")
    private double mLat;
    @SerializedName("lng")
    private double mLng;

    /**
     * Reads in the same order writeToParcel writes, latitude then longitude; if the two orders
     * differed, the coordinates would come back swapped.
     */
    protected MapLocationModel(Parcel in) {
        mLat = in.readDouble();
        mLng = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(mLat);
        dest.writeDouble(mLng);
    }
}
