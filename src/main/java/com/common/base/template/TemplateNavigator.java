/*
 * Carries a category's display name plus the id and type of its primary and secondary levels as
 * five nullable Strings, and can travel in an Intent or Bundle through Parcelable. The public
 * constructor or the setters fill the fields. writeToParcel and the Parcel constructor must keep
 * the same five-field order.
 */
package com.common.base.template;

import android.os.Parcel;
import android.os.Parcelable;

public class TemplateNavigator implements Parcelable {

    private String categoryName;  //分类名
    private String primaryCategoryId;  //一级分类
    private String primaryCategoryType;  //一级分类
    private String secondaryCategoryId;  //二级分类
    private String secondaryCategoryType;  //二级分类

    /**
     * All five arguments are Strings taken in field order, so a swapped id and type still
     * compiles.
     */
    public TemplateNavigator(String categoryName, String primaryCategoryId, String primaryCategoryType, String secondaryCategoryId, String secondaryCategoryType) {
        this.categoryName = categoryName;
        this.primaryCategoryId = primaryCategoryId;
        this.primaryCategoryType = primaryCategoryType;
        this.secondaryCategoryId = secondaryCategoryId;
        this.secondaryCategoryType = secondaryCategoryType;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getPrimaryCategoryId() {
        return primaryCategoryId;
    }

    public String getPrimaryCategoryType() {
        return primaryCategoryType;
    }

    public String getSecondaryCategoryId() {
        return secondaryCategoryId;
    }

    public String getSecondaryCategoryType() {
        return secondaryCategoryType;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setPrimaryCategoryId(String primaryCategoryId) {
        this.primaryCategoryId = primaryCategoryId;
    }

    public void setPrimaryCategoryType(String primaryCategoryType) {
        this.primaryCategoryType = primaryCategoryType;
    }

    public void setSecondaryCategoryId(String secondaryCategoryId) {
        this.secondaryCategoryId = secondaryCategoryId;
    }

    public void setSecondaryCategoryType(String secondaryCategoryType) {
        this.secondaryCategoryType = secondaryCategoryType;
    }

    @Override
    public String toString() {
        // The name and both types are quoted but the ids are not. For example, name A with primary
        // id 7 gives TemplateNavigator{categoryName='A', primaryCategoryId=7, ... and null fields
        // print as null.
        return "TemplateNavigator{" +
                "categoryName='" + categoryName + '\'' +
                ", primaryCategoryId=" + primaryCategoryId +
                ", primaryCategoryType='" + primaryCategoryType + '\'' +
                ", secondaryCategoryId=" + secondaryCategoryId +
                ", secondaryCategoryType='" + secondaryCategoryType + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format, since the Parcel constructor reads the values back in
        // exactly this sequence. A new field has to be appended on both sides. writeString accepts
        // null.
        dest.writeString(this.categoryName);
        dest.writeString(this.primaryCategoryId);
        dest.writeString(this.primaryCategoryType);
        dest.writeString(this.secondaryCategoryId);
        dest.writeString(this.secondaryCategoryType);
    }

    protected TemplateNavigator(Parcel in) {
        this.categoryName = in.readString();
        this.primaryCategoryId = in.readString();
        this.primaryCategoryType = in.readString();
        this.secondaryCategoryId = in.readString();
        this.secondaryCategoryType = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances, so it
     * must keep that name and type.
     */
    public static final Parcelable.Creator<TemplateNavigator> CREATOR = new Parcelable.Creator<TemplateNavigator>() {
        @Override
        public TemplateNavigator createFromParcel(Parcel source) {
            return new TemplateNavigator(source);
        }

        @Override
        public TemplateNavigator[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new TemplateNavigator[size];
        }
    };
}
