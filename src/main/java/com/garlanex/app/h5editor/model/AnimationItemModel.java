package com.garlanex.app.h5editor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One switching animation of an image group, as AnimationItemMission loads the list (name shown, type stored in
 * the element); AnimationItemActivity hands the picked one back as a Parcelable extra "animation".
 */
public class AnimationItemModel implements Parcelable {
    public static final Creator<AnimationItemModel> CREATOR = new Creator<AnimationItemModel>() {
        @Override
        public AnimationItemModel createFromParcel(Parcel in) {
            return new AnimationItemModel(in);
        }

        @Override
        public AnimationItemModel[] newArray(int size) {
            return new AnimationItemModel[size];
        }
    };
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private String type;
    @SerializedName("selected")
    private boolean selected;

    protected AnimationItemModel(Parcel in) {
        name = in.readString();
        type = in.readString();
        selected = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(type);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
