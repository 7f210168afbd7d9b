/*
 * Holds a user's membership data and moves it between Android components as a Parcelable: its
 * name, end date, auto renewal value, alias, remaining days and per-feature enable values, all as
 * strings. The Parcel constructor and writeToParcel walk the same eleven fields in the same order,
 * and CREATOR rebuilds instances from that stream. The enable_ field names match the keys
 * AuthModel binds with @SerializedName, though nothing here is annotated.
 */
package com.garlanex.app.store.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户权益
 */
public class UserVipModel implements Parcelable {
    /**
     * No field is annotated, so any Gson binding under the default naming policy uses these exact
     * names as keys, and renaming a field changes the key it reads.
     */
    private String customer_vip_name;
    private String end_date;
    private String auto_renewal;
    private String alias;
    private String enable_maka;
    private String enable_danye;
    private String enable_poster;
    private String enable_video;
    private String enable_font;
    private String enable_logo;
    private String remain_day;

    /**
     * Must read in writeToParcel's order. All eleven values are strings, so a mismatch would not
     * fail; it would silently shift values, e.g. end_date holding the auto_renewal text.
     */
    protected UserVipModel(Parcel in) {
        this.customer_vip_name = in.readString();
        this.end_date = in.readString();
        this.auto_renewal = in.readString();
        this.alias = in.readString();
        this.enable_maka = in.readString();
        this.enable_danye = in.readString();
        this.enable_poster = in.readString();
        this.enable_video = in.readString();
        this.enable_font = in.readString();
        this.enable_logo = in.readString();
        this.remain_day = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // Null strings are written as null and read back as null.
        dest.writeString(this.customer_vip_name);
        dest.writeString(this.end_date);
        dest.writeString(this.auto_renewal);
        dest.writeString(this.alias);
        dest.writeString(this.enable_maka);
        dest.writeString(this.enable_danye);
        dest.writeString(this.enable_poster);
        dest.writeString(this.enable_video);
        dest.writeString(this.enable_font);
        dest.writeString(this.enable_logo);
        dest.writeString(this.remain_day);
    }

    @Override
    public int describeContents() {
        // 0 since no field is a file descriptor.
        return 0;
    }

    /**
     * Framework entry point for unparcelling single instances and typed arrays.
     */
    public static final Creator<UserVipModel> CREATOR = new Creator<UserVipModel>() {
        @Override
        public UserVipModel createFromParcel(Parcel in) {
            return new UserVipModel(in);
        }

        @Override
        public UserVipModel[] newArray(int size) {
            return new UserVipModel[size];
        }
    };

    public String getCustomer_vip_name() {
        return customer_vip_name;
    }

    public void setCustomer_vip_name(String customer_vip_name) {
        this.customer_vip_name = customer_vip_name;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getAuto_renewal() {
        return auto_renewal;
    }

    public void setAuto_renewal(String auto_renewal) {
        this.auto_renewal = auto_renewal;
    }

    public String getEnable_maka() {
        return enable_maka;
    }

    public void setEnable_maka(String enable_maka) {
        this.enable_maka = enable_maka;
    }

    public String getEnable_danye() {
        return enable_danye;
    }

    public void setEnable_danye(String enable_danye) {
        this.enable_danye = enable_danye;
    }

    public String getEnable_poster() {
        return enable_poster;
    }

    public void setEnable_poster(String enable_poster) {
        this.enable_poster = enable_poster;
    }

    public String getEnable_video() {
        return enable_video;
    }

    public void setEnable_video(String enable_video) {
        this.enable_video = enable_video;
    }

    public String getEnable_font() {
        return enable_font;
    }

    public void setEnable_font(String enable_font) {
        this.enable_font = enable_font;
    }

    public String getEnable_logo() {
        return enable_logo;
    }

    public void setEnable_logo(String enable_logo) {
        this.enable_logo = enable_logo;
    }

    /**
     * Remaining days kept as text; callers parse it if they need a number.
     */
    public String getRemain_day() {
        return remain_day;
    }

    public void setRemain_day(String remain_day) {
        this.remain_day = remain_day;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Leaves all fields null until the setters or a binder fill them.
     */
    public UserVipModel() {
    }
}
