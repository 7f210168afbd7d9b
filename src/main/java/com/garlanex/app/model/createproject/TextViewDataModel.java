/*
 * Holds one text element: its content and typography settings as strings, plus bold, underline and
 * italic flags, on top of the parent's animation and base fields. The Parcel constructor must read
 * the fields in exactly the order writeToParcel writes them, with strings and flags interleaved
 * after the parent's data. writeJson and readJson map each field to a key of the same name.
 * toString returns the text content.
 */
package com.garlanex.app.model.createproject;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonWriter;

import com.garlanex.app.model.createproject.pdata.JsonData;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 文字
 */
public class TextViewDataModel extends StandardElementDataModel implements Parcelable, JsonData {

    /**
     * The order mirrors writeToParcel: con through textalign, then bold and underline, then
     * marginTop and prepara, then italic, then textvalign. Moving one read shifts every value
     * after it.
     */
    protected TextViewDataModel(Parcel in) {
        super(in);

        con = in.readString();
        afterpara = in.readString();
        tl = in.readString();
        lineheight = in.readString();
        ftcolor = in.readString();
        boxshadow = in.readString();
        version = in.readString();
        ftsize = in.readString();
        textalign = in.readString();
        // Flags are stored inverted, with 0 for true and 1 for false, so fontbold true is written
        // as 0 and read back as 0 == 0, which is true.
        fontbold = in.readInt() == 0;
        udl = in.readInt() == 0;
        marginTop = in.readString();
        prepara = in.readString();
        fontitalic = in.readInt() == 0;
        textvalign = in.readString();
    }

    /**
     * A new field must be written here at the position matching the Parcel constructor's reads,
     * after the parent's fields that super writes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(con);
        dest.writeString(afterpara);
        dest.writeString(tl);
        dest.writeString(lineheight);
        dest.writeString(ftcolor);
        dest.writeString(boxshadow);
        dest.writeString(version);
        dest.writeString(ftsize);
        dest.writeString(textalign);
        dest.writeInt(fontbold ? 0 : 1);
        dest.writeInt(udl ? 0 : 1);
        dest.writeString(marginTop);
        dest.writeString(prepara);
        dest.writeInt(fontitalic ? 0 : 1);
        dest.writeString(textvalign);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTextvalign() {
        return textvalign;
    }

    public void setTextvalign(String textvalign) {
        this.textvalign = textvalign;
    }

    /**
     * Android reads this static field to rebuild text elements from a parcel. It hides the
     * parent's CREATOR for this type.
     */
    public static final Creator<TextViewDataModel> CREATOR = new TextViewDataModelCreator();

    private String con = "";//文本内容，支持 HTML 标签，若有参数使用占位符，如：{{abc}}
    private String afterpara = "";//段落后增加的高度
    /**
     * The value is held as a string. If the JSON value is an object such as
     * {"top":"5","left":"5"}, optString stores its JSON text here, and writeJson writes that text
     * back as a string, not as an object.
     */
    private String tl = "";//单位：像素；移动文本引脚，如二维码向右移动{"tl":{"top":"5",  "left":"5" }
    private String lineheight = "";//行高，单位：像素。
    private String ftcolor = "";//文字颜色，格式：#FFFFFF
    private String boxshadow = "";//阴影，格式：水平方向（正值 X 轴向右偏移，负值：X 轴向左偏移）像素,垂直方向（正值 Y 轴向下偏移，负值：Y 轴向上偏移）像素,宽度 像素 ,模糊尺寸 像素,颜色 "
    //,数据例子："textshadow": "1px 1px 2px #999 HTML",
    private String version = "";//版本号/参数标识符, 如果值是 html 则是支持 html 标签
    private String ftsize = "";//文字大小，单位：像素(px),示例：18
    private String textalign = "";//文字排列方式，“left” “center” “right”
    private String marginTop = "";//是否改变文本高度
    private String prepara = "";//段前增加的高度，单位：像素（px）,示例：0
    private boolean fontbold = false;//是否加粗
    private boolean udl = false;//是否有下划线
    private boolean fontitalic = false;//是否倾斜
    private String textvalign = "";


    public String getCon() {
        return con;
    }

    public void setCon(String con) {
        this.con = con;
    }

    public String getAfterpara() {
        return afterpara;
    }

    public void setAfterpara(String afterpara) {
        this.afterpara = afterpara;
    }

    public String getTl() {
        return tl;
    }

    public void setTl(String tl) {
        this.tl = tl;
    }

    public String getLineheight() {
        return lineheight;
    }

    public void setLineheight(String lineheight) {
        this.lineheight = lineheight;
    }

    public String getFtcolor() {
        return ftcolor;
    }

    public void setFtcolor(String ftcolor) {
        this.ftcolor = ftcolor;
    }

    public String getBoxshadow() {
        return boxshadow;
    }

    public void setBoxshadow(String boxshadow) {
        this.boxshadow = boxshadow;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFtsize() {
        return ftsize;
    }

    public void setFtsize(String ftsize) {
        this.ftsize = ftsize;
    }

    public String getTextalign() {
        return textalign;
    }

    public void setTextalign(String textalign) {
        this.textalign = textalign;
    }

    public boolean isUdl() {
        return udl;
    }

    public void setUdl(boolean udl) {
        this.udl = udl;
    }

    /** json 设置属性 是否改变文本高度   改变为1  不改变0 */
    public String getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(String marginTop) {
        this.marginTop = marginTop;
    }

    public String getPrepara() {
        return prepara;
    }

    public void setPrepara(String prepara) {
        this.prepara = prepara;
    }

    public boolean isFontbold() {
        return fontbold;
    }

    public void setFontbold(boolean fontbold) {
        this.fontbold = fontbold;
    }

    public boolean isFontitalic() {
        return fontitalic;
    }

    public void setFontitalic(boolean fontitalic) {
        this.fontitalic = fontitalic;
    }

    public TextViewDataModel() {
    }

    /**
     * Fills the text fields on the object returned by the parent's clone, which already carries
     * the animation data.
     */
    @Override
    public TextViewDataModel clone() {
        TextViewDataModel clone = (TextViewDataModel) super.clone();
        clone.con = this.con;
        clone.afterpara = this.afterpara;
        clone.tl = this.tl;
        clone.lineheight = this.lineheight;
        clone.ftcolor = this.ftcolor;
        clone.boxshadow = this.boxshadow;
        clone.version = this.version;
        clone.ftsize = this.ftsize;
        clone.textalign = this.textalign;
        clone.fontbold = this.fontbold;
        clone.udl = this.udl;
        clone.marginTop = this.marginTop;
        clone.prepara = this.prepara;
        clone.fontitalic = this.fontitalic;
        clone.textalign = this.textalign;
        clone.version = this.version;
        return clone;
    }


    /**
     * Returns the content as stored, with any tags and placeholders, or null if con was set to
     * null.
     */
    @Override
    public String toString() {
        return con;
    }

    /**
     * Unlike the image model, every key is written even when empty, so the object always has all
     * fifteen text keys. A null string is written as a JSON null by JsonWriter.
     */
    @Override
    public void writeJson(JsonWriter writeJson) throws IOException {
        super.writeJson(writeJson);
        writeJson.name("con").value(con);
        writeJson.name("afterpara").value(afterpara);
        writeJson.name("tl").value(tl);
        writeJson.name("lineheight").value(lineheight);
        writeJson.name("ftcolor").value(ftcolor);
        writeJson.name("boxshadow").value(boxshadow);
        writeJson.name("version").value(version);
        writeJson.name("ftsize").value(ftsize);
        writeJson.name("textalign").value(textalign);
        // Flags go out as JSON booleans, not in the inverted 0/1 encoding used for the parcel.
        writeJson.name("fontbold").value(fontbold);
        writeJson.name("udl").value(udl);
        writeJson.name("marginTop").value(marginTop);
        writeJson.name("prepara").value(prepara);
        writeJson.name("fontitalic").value(fontitalic);
        writeJson.name("textvalign").value(textvalign);
    }

    /**
     * Every field is overwritten. Missing keys give "" for strings and false for flags, so reading
     * a partial object clears the fields it lacks.
     */
    @Override
    public void readJson(JSONObject jsonObject) {
        super.readJson(jsonObject);
        con = jsonObject.optString("con");
        afterpara = jsonObject.optString("afterpara");
        tl = jsonObject.optString("tl");
        lineheight = jsonObject.optString("lineheight");
        ftcolor = jsonObject.optString("ftcolor");
        boxshadow = jsonObject.optString("boxshadow");
        version = jsonObject.optString("version");
        ftsize = jsonObject.optString("ftsize");
        textalign = jsonObject.optString("textalign");
        fontbold = jsonObject.optBoolean("fontbold");
        udl = jsonObject.optBoolean("udl");
        marginTop = jsonObject.optString("marginTop");
        prepara = jsonObject.optString("prepara");
        fontitalic = jsonObject.optBoolean("fontitalic");
        textvalign = jsonObject.optString("textvalign");
    }
}
