/*
 * Holds eleven boolean feature and membership switches and passes them between Android components
 * as a Parcelable. Each switch travels as one byte. writeToParcel writes them and the protected
 * Parcel constructor reads them back in the same fixed order, and CREATOR lets the framework call
 * that constructor. Unlike AuthModel and UserVipModel, the switches are real booleans rather than
 * strings, so no text comparison is needed.
 */
package com.garlanex.app.store.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VipConfigModel implements Parcelable {
    /**
     * Field names carry no annotations, so any Gson binding under default naming reads keys
     * spelled exactly like these, such as is_vip, and a switch stays false when its key is absent.
     */
    private boolean loading_page_custom;
    private boolean viewer_domain_custom;
    private boolean enable_bottom_menu;

    private boolean enable_relay;
    private boolean enable_lottery;
    private boolean enable_form;
    private boolean enable_vote;
    private boolean enable_anti_fake_vote;
    private boolean enable_form_lamp;

    /**
     * No code here links is_vip to the other switches; each one is set and read on its own.
     */
    private boolean is_vip;
    private boolean show_makalogo;

    public boolean isLoading_page_custom() {
        return loading_page_custom;
    }

    public void setLoading_page_custom(boolean loading_page_custom) {
        this.loading_page_custom = loading_page_custom;
    }

    public boolean isViewer_domain_custom() {
        return viewer_domain_custom;
    }

    public void setViewer_domain_custom(boolean viewer_domain_custom) {
        this.viewer_domain_custom = viewer_domain_custom;
    }

    public boolean isEnable_bottom_menu() {
        return enable_bottom_menu;
    }

    public void setEnable_bottom_menu(boolean enable_bottom_menu) {
        this.enable_bottom_menu = enable_bottom_menu;
    }

    public boolean isEnable_relay() {
        return enable_relay;
    }

    public void setEnable_relay(boolean enable_relay) {
        this.enable_relay = enable_relay;
    }

    public boolean isEnable_lottery() {
        return enable_lottery;
    }

    public void setEnable_lottery(boolean enable_lottery) {
        this.enable_lottery = enable_lottery;
    }

    public boolean isEnable_form() {
        return enable_form;
    }

    public void setEnable_form(boolean enable_form) {
        this.enable_form = enable_form;
    }

    public boolean isEnable_vote() {
        return enable_vote;
    }

    public void setEnable_vote(boolean enable_vote) {
        this.enable_vote = enable_vote;
    }

    public boolean isEnable_anti_fake_vote() {
        return enable_anti_fake_vote;
    }

    public void setEnable_anti_fake_vote(boolean enable_anti_fake_vote) {
        this.enable_anti_fake_vote = enable_anti_fake_vote;
    }

    public boolean isEnable_form_lamp() {
        return enable_form_lamp;
    }

    public void setEnable_form_lamp(boolean enable_form_lamp) {
        this.enable_form_lamp = enable_form_lamp;
    }

    public boolean isIs_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public boolean isShow_makalogo() {
        return show_makalogo;
    }

    public void setShow_makalogo(boolean show_makalogo) {
        this.show_makalogo = show_makalogo;
    }

    @Override
    public int describeContents() {
        // 0 because nothing here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // Writes 1 for true and 0 for false. The order here is the wire format, so a new switch
        // must go at the same position here and in the Parcel constructor.
        dest.writeByte(this.loading_page_custom ? (byte) 1 : (byte) 0);
        dest.writeByte(this.viewer_domain_custom ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enable_bottom_menu ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enable_relay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enable_lottery ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enable_form ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enable_vote ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enable_anti_fake_vote ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enable_form_lamp ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_vip ? (byte) 1 : (byte) 0);
        dest.writeByte(this.show_makalogo ? (byte) 1 : (byte) 0);
    }

    /**
     * All switches start false until the setters or a binder change them.
     */
    public VipConfigModel() {
    }

    protected VipConfigModel(Parcel in) {
        // Any non-zero byte counts as true. Reading in another order than writeToParcel would swap
        // switches, e.g. is_vip would take show_makalogo's value if the last two lines traded
        // places.
        this.loading_page_custom = in.readByte() != 0;
        this.viewer_domain_custom = in.readByte() != 0;
        this.enable_bottom_menu = in.readByte() != 0;
        this.enable_relay = in.readByte() != 0;
        this.enable_lottery = in.readByte() != 0;
        this.enable_form = in.readByte() != 0;
        this.enable_vote = in.readByte() != 0;
        this.enable_anti_fake_vote = in.readByte() != 0;
        this.enable_form_lamp = in.readByte() != 0;
        this.is_vip = in.readByte() != 0;
        this.show_makalogo = in.readByte() != 0;
    }

    /**
     * The framework reads this public static field to rebuild single instances and typed arrays.
     */
    public static final Creator<VipConfigModel> CREATOR = new Creator<VipConfigModel>() {
        @Override
        public VipConfigModel createFromParcel(Parcel source) {
            return new VipConfigModel(source);
        }

        @Override
        public VipConfigModel[] newArray(int size) {
            return new VipConfigModel[size];
        }
    };
}
