/*
 * Second-level category, read from JSON by Gson and parceled as a child entry of
 * MaterialFirstCateModel. Its parent id links it to a first-level category, and its selection flag
 * is client state that travels with the parcel.
 */
package com.garlanex.app.materialstore.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MaterialSecondCateModel implements Parcelable {

    @SerializedName("id")
    private String mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("parent_id")
    private String mParentId;

    private boolean mSelected;

    public void setId(String id) {
        this.mId = id;
    }

    public String getId() {
        return mId;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setParentId(String parentId) {
        this.mParentId = parentId;
    }

    public String getParentId() {
        return mParentId;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public MaterialSecondCateModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, parent id, name, then selected; the Parcel constructor must read in this same
     * order or the values shift into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeString(this.mParentId);
        dest.writeString(this.mName);
        dest.writeByte(this.mSelected ? (byte) 1 : (byte) 0);
    }

    /**
     * CREATOR calls this, including when MaterialFirstCateModel rebuilds its children list from a
     * parcel.
     */
    protected MaterialSecondCateModel(Parcel in) {
        this.mId = in.readString();
        this.mParentId = in.readString();
        this.mName = in.readString();
        this.mSelected = in.readByte() != 0;
    }

    /**
     * Static creator that Parcel uses to rebuild single instances and arrays of this type.
     */
    public static final Parcelable.Creator<MaterialSecondCateModel> CREATOR = new Parcelable.Creator<MaterialSecondCateModel>() {
        @Override
        public MaterialSecondCateModel createFromParcel(Parcel source) {
            return new MaterialSecondCateModel(source);
        }

        @Override
        public MaterialSecondCateModel[] newArray(int size) {
            return new MaterialSecondCateModel[size];
        }
    };
}
