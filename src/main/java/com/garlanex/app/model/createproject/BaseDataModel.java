/*
 * Base model carrying a uid, background colour and opacity as strings, with three ways to copy it:
 * Parcel for Android IPC, JSON through the JsonData methods, and clone. The Parcel constructor
 * reads the strings in the same order writeToParcel writes them: uid, bgcolor, opacity.
 */
package com.garlanex.app.model.createproject;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonWriter;

import com.garlanex.app.model.createproject.pdata.JsonData;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 基础模型
 */
public class BaseDataModel implements Parcelable, JsonData,Cloneable {

    private String uid = "";
    private String bgcolor = "";
    private String opacity = "";

    public BaseDataModel() {
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOpacity() {
        return opacity;
    }

    public void setOpacity(String opacity) {
        this.opacity = opacity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the parcel layout. The Parcel constructor reads back uid, bgcolor and opacity
     * in this exact sequence, so reordering one side alone would assign values to the wrong
     * fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.bgcolor);
        dest.writeString(this.opacity);
    }

    protected BaseDataModel(Parcel in) {
        this.uid = in.readString();
        this.bgcolor = in.readString();
        this.opacity = in.readString();
    }

    /**
     * Used by Parcel to rebuild instances; newArray lets typed arrays of this model be
     * unparcelled.
     */
    public static final Creator<BaseDataModel> CREATOR = new Creator<BaseDataModel>() {
        @Override
        public BaseDataModel createFromParcel(Parcel source) {
            return new BaseDataModel(source);
        }

        @Override
        public BaseDataModel[] newArray(int size) {
            return new BaseDataModel[size];
        }
    };


    @Override
    protected BaseDataModel clone() {
        BaseDataModel baseDataModel = null;

        try {
            baseDataModel = (BaseDataModel) super.clone();
            baseDataModel.uid = this.uid;
            baseDataModel.bgcolor = this.bgcolor;
            baseDataModel.opacity = this.opacity;

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return baseDataModel;
    }

    /**
     * Only null fields are skipped and empty strings are still written, so a default instance
     * writes "opacity":"","uid":"","bgcolor":"" into the object the caller has opened.
     */
    @Override
    public void writeJson(JsonWriter jsonWriter) throws IOException {
        if (opacity != null) {
            jsonWriter.name("opacity").value(opacity);
        }
        if (uid != null) {
            jsonWriter.name("uid").value(uid);
        }
        if (bgcolor != null) {
            jsonWriter.name("bgcolor").value(bgcolor);
        }
    }

    /**
     * optString gives an empty string for a missing key, so after readJson no field holds null
     * even if it did before.
     */
    @Override
    public void readJson(JSONObject object) {
        this.opacity = object.optString("opacity");
        this.uid = object.optString("uid");
        this.bgcolor = object.optString("bgcolor");
    }
}
