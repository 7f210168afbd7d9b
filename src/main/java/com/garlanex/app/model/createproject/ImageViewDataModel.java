/*
 * Holds the settings of one image element on a template page as strings plus an editable flag, on
 * top of its parent's animation and base fields. The same fields travel three ways: through a
 * Parcel, where the constructor must read them in exactly the order writeToParcel writes them;
 * through JSON, via writeJson and readJson; and through clone, for copies. Each of these calls the
 * parent's version first, so the parent's data always comes before the image fields in the parcel
 * and in the JSON object.
 */
package com.garlanex.app.model.createproject;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.JsonWriter;

import com.umeng.socialize.utils.Log;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 图片
 */
public class ImageViewDataModel extends StandardElementDataModel implements Parcelable {

    /**
     * Rebuilds an image element from a parcel made by writeToParcel. The parent constructor
     * consumes its own fields first, so reading the eleven strings in any other order would shift
     * each value into the wrong field.
     */
    protected ImageViewDataModel(Parcel in) {
        super(in);

        con = in.readString();
        picid = in.readString();
        inleft = in.readString();
        styleopacity = in.readString();
        stylecolor = in.readString();
        inh = in.readString();
        inw = in.readString();
        shape = in.readString();
        intop = in.readString();
        pic_type = in.readString();
        w_h_default = in.readString();
        // The flag is stored inverted, with 0 for true and 1 for false, to match writeToParcel:
        // editable true is written as 0 and read back as 0 == 0, which is true.
        editable = in.readInt() == 0;
    }

    public String getW_h_default() {
        return w_h_default;
    }

    /**
     * Writes the parent's fields, then the eleven strings, then the flag as an int. A new field
     * must be added at the same position here and in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(con);
        dest.writeString(picid);
        dest.writeString(inleft);
        dest.writeString(styleopacity);
        dest.writeString(stylecolor);
        dest.writeString(inh);
        dest.writeString(inw);
        dest.writeString(shape);
        dest.writeString(intop);
        dest.writeString(pic_type);
        dest.writeString(w_h_default);
        dest.writeInt(editable ? 0 : 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this static field to rebuild instances of this class from a parcel.
     */
    public static final Creator<ImageViewDataModel> CREATOR = new ImageViewDataModelCreator();

    /**
     * Text fields start as empty strings rather than null, so a model made with the no-argument
     * constructor writes none of them to JSON until they are set.
     */
    private String con = "";//图片路径
    private String picid = ""; //所用图片编号，用于产生服务器端的图片地址规则
    private String inleft = "";//图片相对于模板的左侧距离，例如：画布间距 8px
    private String styleopacity = "";//图片透明度：例如：0.5或5
    private String stylecolor = "";//图片色调，例如：#ff0000
    private String inh = "";//图片高度,例如，原始值50px，放大8倍后：50x8=400px
    private String inw = "";//图片宽度,
    private String shape = "";//图片外形，方形 square,圆形 circle,现在只识别圆形，方形不识别
    private String intop = ""; //图片相对于模板顶部距离，例如：示例8px
    private String pic_type = ""; //图片大小配置
    private String w_h_default = ""; // 当前中央位置，宽度 - 高度

    /**
     * Defaults to false. Unlike the strings, it is always written to JSON, so false is stored
     * explicitly.
     */
    private boolean editable;//图片不能编辑 true 不能，false 可以编辑默认为false

    public ImageViewDataModel() {
    }

    public void setW_h_default(String w_h_default) {
        this.w_h_default = w_h_default;
    }

    public String getPic_type() {
        return pic_type;
    }

    public void setPic_type(String pic_type) {
        this.pic_type = pic_type;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public String getCon() {
        return con;
    }

    public void setCon(String con) {
        this.con = con;
    }

    public String getPicid() {
        return picid;
    }

    public void setPicid(String picid) {
        this.picid = picid;
    }

    public String getInleft() {
        return inleft;
    }

    public void setInleft(String inleft) {
        this.inleft = inleft;
    }

    public String getStyleopacity() {
        return styleopacity;
    }

    public void setStyleopacity(String styleopacity) {
        this.styleopacity = styleopacity;
    }

    public String getStylecolor() {
        return stylecolor;
    }

    public void setStylecolor(String stylecolor) {
        this.stylecolor = stylecolor;
    }

    public String getInh() {
        return inh;
    }

    public void setInh(String inh) {
        this.inh = inh;
    }

    public String getInw() {
        return inw;
    }

    public void setInw(String inw) {
        this.inw = inw;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getIntop() {
        return intop;
    }

    public void setIntop(String intop) {
        this.intop = intop;
    }

    /**
     * Copies each image field onto the object returned by the parent's clone. Strings are
     * immutable, so sharing their references is enough to give the copy the same values.
     */
    @Override
    public ImageViewDataModel clone() {
        Log.i("ImageViewDataModel","--------> image clone");
        ImageViewDataModel imageViewDataModel = (ImageViewDataModel) super.clone();
        imageViewDataModel.con = con;
        imageViewDataModel.picid = picid;
        imageViewDataModel.inleft = inleft;
        imageViewDataModel.styleopacity = styleopacity;
        imageViewDataModel.stylecolor = stylecolor;
        imageViewDataModel.inh = inh;
        imageViewDataModel.inw = inw;
        imageViewDataModel.shape = shape;
        imageViewDataModel.intop = intop;
        imageViewDataModel.pic_type = pic_type;
        imageViewDataModel.editable = editable;
        imageViewDataModel.w_h_default = w_h_default;
        return imageViewDataModel;
    }

    /**
     * Adds image members to an object the caller has already opened. A string that is null or
     * empty is left out, and readJson turns an absent key back into "", so null, empty and missing
     * all come back as "".
     */
    @Override
    public void writeJson(JsonWriter writeJson) throws IOException {
        super.writeJson(writeJson);
        if (!TextUtils.isEmpty(con)) writeJson.name("con").value(con);
        if (!TextUtils.isEmpty(picid)) writeJson.name("picid").value(picid);
        if (!TextUtils.isEmpty(inleft)) writeJson.name("inleft").value(inleft);
        if (!TextUtils.isEmpty(inh)) writeJson.name("inh").value(inh);
        if (!TextUtils.isEmpty(inw)) writeJson.name("inw").value(inw);
        if (!TextUtils.isEmpty(intop)) writeJson.name("intop").value(intop);
        if (!TextUtils.isEmpty(stylecolor)) writeJson.name("stylecolor").value(stylecolor);
        if (!TextUtils.isEmpty(styleopacity)) writeJson.name("styleopacity").value(styleopacity);
        if (!TextUtils.isEmpty(shape)) writeJson.name("shape").value(shape);
        if (!TextUtils.isEmpty(pic_type)) writeJson.name("pic_type").value(pic_type);
        if (!TextUtils.isEmpty(w_h_default)) writeJson.name("w_h_default").value(w_h_default);
        writeJson.name("editable").value(editable);
    }

    /**
     * Overwrites every image field from the object. optString gives "" and optBoolean gives false
     * for missing keys, so a partial object resets the fields it omits instead of keeping their
     * old values.
     */
    @Override
    public void readJson(JSONObject jsonObject) {
        super.readJson(jsonObject);
        con = jsonObject.optString("con");
        picid = jsonObject.optString("picid");
        inleft = jsonObject.optString("inleft");
        intop = jsonObject.optString("intop");
        inh = jsonObject.optString("inh");
        inw = jsonObject.optString("inw");
        styleopacity = jsonObject.optString("styleopacity");
        stylecolor = jsonObject.optString("stylecolor");
        shape = jsonObject.optString("shape");
        pic_type = jsonObject.optString("pic_type");
        w_h_default = jsonObject.optString("w_h_default");
        editable = jsonObject.optBoolean("editable");
        JSONObject cropData = jsonObject.optJSONObject("cropData");
    }
}
