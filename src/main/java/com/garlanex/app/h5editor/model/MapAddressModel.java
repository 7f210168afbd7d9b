/*
 * Holds one address search result: id, title, address, phone, category, type, a nested location,
 * area code, and province, city and district names. Gson fills it from the JSON keys named in the
 * annotations. It passes through a Parcel, with the nested location written as its own Parcelable.
 * The first seven fields have getters and setters; area code, province, city and district are
 * filled by Gson and kept across parcelling, but this class exposes no accessor for them.
 */
package com.garlanex.app.h5editor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MapAddressModel implements Parcelable {
    public static final Creator<MapAddressModel> CREATOR = new Creator<MapAddressModel>() {
        @Override
        public MapAddressModel createFromParcel(Parcel in) {
            return new MapAddressModel(in);
        }

        @Override
        public MapAddressModel[] newArray(int size) {
            return new MapAddressModel[size];
        }
    };
    @SerializedName("address")
    private String mAddress;
    @SerializedName("category")
    private String mCategory;
    @SerializedName("id")
    private String mId;
    @SerializedName("location")
    private MapLocationModel mLocationModel;
    @SerializedName("tel")
    private String mTel;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("type")
    private String mType;
    @SerializedName("adcode")
    private String mAdCode;
    @SerializedName("province")
    private String mProvince;
    @SerializedName("city")
    private String mCity;
    @SerializedName("district")
    private String mDistrict;


    public MapAddressModel() {
    }


    /**
     * The read order must match writeToParcel: id, title, address, tel, category, type, location,
     * adcode, province, city, district.
     */
    protected MapAddressModel(Parcel in) {
        mId = in.readString();
        mTitle = in.readString();
        mAddress = in.readString();
        mTel = in.readString();
        mCategory = in.readString();
        mType = in.readString();
        // MapLocationModel's class loader is passed so the Parcel can find that class while
        // unmarshalling; a null location written by writeParcelable reads back as null.
        mLocationModel = in.readParcelable(MapLocationModel.class.getClassLoader());
        mAdCode = in.readString();
        mProvince = in.readString();
        mCity = in.readString();
        mDistrict = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;


    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mTitle);
        dest.writeString(mAddress);
        dest.writeString(mTel);
        dest.writeString(mCategory);
        dest.writeString(mType);
        // flags are passed down so the nested location is written with the same context as this
        // object.
        dest.writeParcelable(mLocationModel, flags);
        dest.writeString(mAdCode);
        dest.writeString(mProvince);
        dest.writeString(mCity);
        dest.writeString(mDistrict);
    }

    public String getAddress() {
        return mAddress;
    }

    public String getCategory() {
        return mCategory;
    }

    public String getId() {
        return mId;
    }

    public MapLocationModel getLocationModel() {
        return mLocationModel;
    }

    public String getTel() {
        return mTel;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getType() {
        return mType;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setLocationModel(MapLocationModel locationModel) {
        this.mLocationModel = locationModel;
    }

    public void setTel(String tel) {
        this.mTel = tel;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setType(String type) {
        this.mType = type;
    }
}
