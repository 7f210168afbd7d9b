/*
 * Holds the text and styling of one gallery caption, all as strings: content, size, position, line
 * height, font colour and size, and opacity. It copies itself through Parcel in a fixed field
 * order, through JSON with one key per field, and through clone.
 */
package com.garlanex.app.model.createproject;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonWriter;

import com.garlanex.app.model.createproject.pdata.JsonData;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 画廊文本
 */
public class GalleryTextModel implements Parcelable,JsonData ,Cloneable{


	private String con = "";
	private String height = "";
	private String lineheight = "";
	private String width = "";
	private String left = "";
	private String fontcolor = "";
	private String fontsize = "";
	private String top = "";
	private String opacity = "";

	public String getCon() {
		return con;
	}

	public void setCon(String con) {
		this.con = con;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getLineheight() {
		return lineheight;
	}

	public void setLineheight(String lineheight) {
		this.lineheight = lineheight;
	}

	public String getOpacity() {
		return opacity;
	}

	public void setOpacity(String opacity) {
		this.opacity = opacity;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getLeft() {
		return left;
	}

	public void setLeft(String left) {
		this.left = left;
	}

	public String getFontcolor() {
		return fontcolor;
	}

	public void setFontcolor(String fontcolor) {
		this.fontcolor = fontcolor;
	}

	public String getFontsize() {
		return fontsize;
	}

	public void setFontsize(String fontsize) {
		this.fontsize = fontsize;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The nine strings are written in this order, and the Parcel constructor reads them back in
	 * the same order. A new field must be added at the same position in both.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.con);
		dest.writeString(this.height);
		dest.writeString(this.lineheight);
		dest.writeString(this.width);
		dest.writeString(this.left);
		dest.writeString(this.fontcolor);
		dest.writeString(this.fontsize);
		dest.writeString(this.top);
		dest.writeString(this.opacity);
	}

	protected GalleryTextModel(Parcel in) {
		this.con = in.readString();
		this.height = in.readString();
		this.lineheight = in.readString();
		this.width = in.readString();
		this.left = in.readString();
		this.fontcolor = in.readString();
		this.fontsize = in.readString();
		this.top = in.readString();
		this.opacity = in.readString();
	}




	public static final Creator<GalleryTextModel> CREATOR = new Creator<GalleryTextModel>() {
		@Override
		public GalleryTextModel createFromParcel(Parcel source) {
			return new GalleryTextModel(source);
		}

		@Override
		public GalleryTextModel[] newArray(int size) {
			return new GalleryTextModel[size];
		}
	};

	/**
	 * super.clone() copies all nine String fields, and the assignments after it set the same
	 * values again. Because Strings are immutable, the copy and the original share no mutable
	 * state.
	 */
	@Override
	public GalleryTextModel clone() {
		GalleryTextModel galleryTextModel = null;

		try {
			galleryTextModel = (GalleryTextModel) super.clone();
			galleryTextModel.con = this.con;
			galleryTextModel.height = this.height;
			galleryTextModel.width = this.width;
			galleryTextModel.left = this.left;
			galleryTextModel.fontcolor = this.fontcolor;
			galleryTextModel.fontsize = this.fontsize;
			galleryTextModel.top = this.top;
			galleryTextModel.opacity = this.opacity;

		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return galleryTextModel;
	}

	/**
	 * In a default instance every field is an empty string, which is what writeJson emits for an
	 * unfilled caption.
	 */
	public GalleryTextModel(){

	}

	/**
	 * A null object leaves every field unchanged, which is what happens when GalleryItemModel
	 * passes optJSONObject's null for a non-object value. Otherwise each missing key becomes an
	 * empty string.
	 */
	@Override
	public void readJson(JSONObject jsonObj) {

		if(jsonObj != null) {
				this.con = jsonObj.optString("con");
				this.height = jsonObj.optString("height");
				this.lineheight = jsonObj.optString("lineheight");
				this.width = jsonObj.optString("width");
				this.left = jsonObj.optString("left");
				this.fontcolor =  jsonObj.optString("fontcolor");
				this.fontsize = jsonObj.optString("fontsize");
				this.top = jsonObj.optString("top");
				this.opacity = jsonObj.optString("opacity");
		}

	}

	/**
	 * All nine keys are written every time into the object the caller opened. For example, a
	 * default instance gives "con":"","height":"" and empty values for the rest.
	 */
	@Override
	public void writeJson(JsonWriter jsonWriter) throws IOException {
		jsonWriter.name("con").value(con);
		jsonWriter.name("height").value(height);
		jsonWriter.name("lineheight").value(lineheight);
		jsonWriter.name("width").value(width);
		jsonWriter.name("left").value(left);
		jsonWriter.name("fontcolor").value(fontcolor);
		jsonWriter.name("fontsize").value(fontsize);
		jsonWriter.name("top").value(top);
		jsonWriter.name("opacity").value(opacity);
	}
}
