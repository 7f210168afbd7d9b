/*
 * Carries one pair of strings, a name and a value, across a Parcel, as Android does when the
 * object goes into an Intent or Bundle; CREATOR rebuilds it through the protected constructor.
 */
package com.common.base.template.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One statistic of a work's campaign as the server lists it: its name and value.
 */
public class ActivityStatInfo implements Parcelable {
    private String name;
    private String value;

    /**
     * Reads name then value, the order writeToParcel writes them; a different order would swap the
     * two strings.
     */
    protected ActivityStatInfo(Parcel in) {
        name = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ActivityStatInfo> CREATOR = new Creator<ActivityStatInfo>() {
        @Override
        public ActivityStatInfo createFromParcel(Parcel in) {
            return new ActivityStatInfo(in);
        }

        @Override
        public ActivityStatInfo[] newArray(int size) {
            return new ActivityStatInfo[size];
        }
    };
}
