package com.garlanex.app.model.createproject;

import android.os.Parcel;
import android.util.JsonWriter;

import java.io.IOException;

import org.json.JSONObject;

/**
 * An element placed on a page of the older editor: besides the common data, where it stands (left, top), its
 * size (w, h) and its border colour, all kept as the strings of the page data.
 */
public class BaseItemDataModel extends BaseDataModel {
    private String left = "";
    private String top = "";
    private String w = "";
    private String h = "";
    private String border_color = "";

    public BaseItemDataModel() {
    }

    /** Reads in the order that writeToParcel wrote, after the common data. */
    protected BaseItemDataModel(Parcel in) {
        super(in);
        this.left = in.readString();
        this.top = in.readString();
        this.w = in.readString();
        this.h = in.readString();
        this.border_color = in.readString();
    }

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getW() {
        return w;
    }

    public void setW(String w) {
        this.w = w;
    }

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    public String getBorder_color() {
        return border_color;
    }

    public void setBorder_color(String border_color) {
        this.border_color = border_color;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.left);
        dest.writeString(this.top);
        dest.writeString(this.w);
        dest.writeString(this.h);
        dest.writeString(this.border_color);
    }

    @Override
    public BaseItemDataModel clone() {
        return (BaseItemDataModel) super.clone();
    }

    /** Null values are skipped, as in the common data. */
    @Override
    public void writeJson(JsonWriter jsonWriter) throws IOException {
        super.writeJson(jsonWriter);
        if (left != null) {
            jsonWriter.name("left").value(left);
        }
        if (top != null) {
            jsonWriter.name("top").value(top);
        }
        if (w != null) {
            jsonWriter.name("w").value(w);
        }
        if (h != null) {
            jsonWriter.name("h").value(h);
        }
        if (border_color != null) {
            jsonWriter.name("border_color").value(border_color);
        }
    }

    /** Keys that are missing become "". */
    @Override
    public void readJson(JSONObject object) {
        super.readJson(object);
        this.left = object.optString("left");
        this.top = object.optString("top");
        this.w = object.optString("w");
        this.h = object.optString("h");
        this.border_color = object.optString("border_color");
    }
}
