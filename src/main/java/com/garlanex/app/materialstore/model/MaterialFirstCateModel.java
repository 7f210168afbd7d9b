/*
 * First-level category holding its second-level children, deserialized by Gson and passed between
 * Android components as a Parcelable. Equality matches on both id and parent id, while the hash
 * uses id alone, so equal objects always share a hash and the type can serve in hash collections.
 * The selection and recommend flags are client state set after loading. The parcel carries the
 * selection flag but not the recommend flag.
 */
package com.garlanex.app.materialstore.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MaterialFirstCateModel implements Parcelable, GetNameInterface {

    @SerializedName("children")
    private List<MaterialSecondCateModel> mChildren;

    private String mEnableLease;

    @SerializedName("id")
    private String mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("parent_id")
    private String mParentId;

    private boolean mSelected;

    private boolean isRecommend;

    public void setChildren(List<MaterialSecondCateModel> children) {
        this.mChildren = children;
    }

    public List<MaterialSecondCateModel> getChildren() {
        return mChildren;
    }

    public void setEnableLease(String enableLease) {
        this.mEnableLease = enableLease;
    }

    public String getEnableLease() {
        return mEnableLease;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getId() {
        return mId;
    }

    public void setName(String name) {
        this.mName = name;
    }

    @Override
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

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public boolean isRecommend(){
        return isRecommend;
    }

    public MaterialFirstCateModel() {
    }

    /**
     * Two categories match when both their ids and their parent ids are equal under
     * TextUtils.equals, which also treats two nulls as equal; for example, id "5" under parent "1"
     * differs from id "5" under parent "2".
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MaterialFirstCateModel)) {
            return false;
        }

        MaterialFirstCateModel entity = (MaterialFirstCateModel) obj;

        return TextUtils.equals(entity.getParentId(), getParentId())
                && TextUtils.equals(entity.getId(), getId());
    }

    /**
     * Hashes the id only, which stays consistent with equals because equal objects have equal ids;
     * a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return mId == null ? 0 : mId.hashCode();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is a contract with the Parcel constructor: id, parent id, name, children,
     * enable-lease, then selected.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeString(this.mParentId);
        dest.writeString(this.mName);
        // Each child is written through its own writeToParcel, so the list is read back through
        // MaterialSecondCateModel.CREATOR; a null list comes back as null.
        dest.writeTypedList(this.mChildren);
        dest.writeString(this.mEnableLease);
        dest.writeByte(this.mSelected ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; the recommend flag is not read and stays
     * false.
     */
    protected MaterialFirstCateModel(Parcel in) {
        this.mId = in.readString();
        this.mParentId = in.readString();
        this.mName = in.readString();
        this.mChildren = in.createTypedArrayList(MaterialSecondCateModel.CREATOR);
        this.mEnableLease = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written above.
        this.mSelected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MaterialFirstCateModel> CREATOR = new Parcelable.Creator<MaterialFirstCateModel>() {
        @Override
        public MaterialFirstCateModel createFromParcel(Parcel source) {
            return new MaterialFirstCateModel(source);
        }

        @Override
        public MaterialFirstCateModel[] newArray(int size) {
            return new MaterialFirstCateModel[size];
        }
    };
}
