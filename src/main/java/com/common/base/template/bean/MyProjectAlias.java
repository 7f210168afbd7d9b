/*
 * Holds a project's descriptive attributes as strings (size, spec, store category, secondary
 * scene, secondary industry, style and colour), mapped by Gson from JSON and marked for the
 * litesuits ORM as the "project_alias" table. Only the store category and the two secondary fields
 * use snake_case JSON keys; the others match JSON keys named like the fields. The Parcelable code
 * copies the seven strings in the order they are declared.
 */
package com.common.base.template.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.litesuits.orm.db.annotation.Table;

@Table(value = "project_alias")
public class MyProjectAlias implements Parcelable {
    private String size;
    private String spec;
    @SerializedName("store_category")
    private String storeCategory;
    @SerializedName("secondary_scene")
    private String secondaryScene;
    @SerializedName("secondary_industry")
    private String secondaryIndustry;
    private String style;
    private String color;
    /**
     * Has no getter, setter or SerializedName, and it is neither written to nor read from the
     * parcel, so a copy rebuilt from a Parcel has id 0.
     */
    private int id;

    /**
     * Leaves every string null and id at 0 until setters or Gson fill them in.
     */
    public MyProjectAlias() {
    }

    public String getColor() {
        return color;
    }

    public String getSecondaryIndustry() {
        return secondaryIndustry;
    }

    public String getSecondaryScene() {
        return secondaryScene;
    }

    public String getSize() {
        return size;
    }

    public String getSpec() {
        return spec;
    }

    public String getStoreCategory() {
        return storeCategory;
    }

    public String getStyle() {
        return style;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setSecondaryIndustry(String secondaryIndustry) {
        this.secondaryIndustry = secondaryIndustry;
    }

    public void setSecondaryScene(String secondaryScene) {
        this.secondaryScene = secondaryScene;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setStoreCategory(String storeCategory) {
        this.storeCategory = storeCategory;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the seven strings, one after another, with no marker for a null value beyond
     * what writeString itself records.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.size);
        dest.writeString(this.spec);
        dest.writeString(this.storeCategory);
        dest.writeString(this.secondaryScene);
        dest.writeString(this.secondaryIndustry);
        dest.writeString(this.style);
        dest.writeString(this.color);
    }

    /**
     * Reads the strings back in the order writeToParcel wrote them. A new field must go into both
     * methods at the same position, or every later value shifts.
     */
    protected MyProjectAlias(Parcel in) {
        this.size = in.readString();
        this.spec = in.readString();
        this.storeCategory = in.readString();
        this.secondaryScene = in.readString();
        this.secondaryIndustry = in.readString();
        this.style = in.readString();
        this.color = in.readString();
    }

    public static final Parcelable.Creator<MyProjectAlias> CREATOR = new Parcelable.Creator<MyProjectAlias>() {
        @Override
        public MyProjectAlias createFromParcel(Parcel source) {
            return new MyProjectAlias(source);
        }

        @Override
        public MyProjectAlias[] newArray(int size) {
            return new MyProjectAlias[size];
        }
    };
}
