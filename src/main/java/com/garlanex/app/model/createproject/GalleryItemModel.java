/*
 * Models one gallery slide: image id, type, height and inner position and size strings, plus
 * optional title and content text blocks, each a GalleryTextModel. The same data moves through
 * Parcel, JSON and clone. In the parcel the two text blocks are nested Parcelables, in JSON they
 * are nested objects, and clone copies them. A null block is omitted from JSON and carried as null
 * through Parcel.
 */
package com.garlanex.app.model.createproject;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonWriter;

import com.garlanex.app.model.createproject.pdata.JsonData;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 画廊模型
 */
public class GalleryItemModel implements Parcelable,JsonData,Cloneable{


	private GalleryTextModel titleText;
	private GalleryTextModel contentText;

	private String inleft = "";
	private String height = "";
	private String picid = "";
	private String intop = "";
	private String inh = "";
	private String inw = "";
	private String type = "";

	public GalleryItemModel(){

	}

	public GalleryTextModel getTitleText() {
		return titleText;
	}

	public void setTitleText(GalleryTextModel titleText) {
		this.titleText = titleText;
	}

	public String getInleft() {
		return inleft;
	}

	public void setInleft(String inleft) {
		this.inleft = inleft;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getPicid() {
		return picid;
	}

	public void setPicid(String picid) {
		this.picid = picid;
	}

	public String getIntop() {
		return intop;
	}

	public void setIntop(String intop) {
		this.intop = intop;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public GalleryTextModel getContentText() {
		return contentText;
	}

	public void setContentText(GalleryTextModel contentText) {
		this.contentText = contentText;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The text blocks come first and the seven strings follow in a fixed order. The Parcel
	 * constructor reads in the same sequence, so any change here must be mirrored there.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.titleText, flags);
		dest.writeParcelable(this.contentText, flags);
		dest.writeString(this.inleft);
		dest.writeString(this.height);
		dest.writeString(this.picid);
		dest.writeString(this.intop);
		dest.writeString(this.inh);
		dest.writeString(this.inw);
		dest.writeString(this.type);
	}

	/**
	 * GalleryTextModel's class loader is passed so readParcelable can resolve that class when
	 * rebuilding the text blocks.
	 */
	protected GalleryItemModel(Parcel in) {
		this.titleText = in.readParcelable(GalleryTextModel.class.getClassLoader());
		this.contentText = in.readParcelable(GalleryTextModel.class.getClassLoader());

		this.inleft = in.readString();
		this.height = in.readString();
		this.picid = in.readString();
		this.intop = in.readString();
		this.inh = in.readString();
		this.inw = in.readString();
		this.type = in.readString();
	}

	public static final Creator<GalleryItemModel> CREATOR = new Creator<GalleryItemModel>() {
		@Override
		public GalleryItemModel createFromParcel(Parcel source) {
			return new GalleryItemModel(source);
		}

		@Override
		public GalleryItemModel[] newArray(int size) {
			return new GalleryItemModel[size];
		}
	};


	/**
	 * super.clone() would share the text block objects, so each non-null block is cloned to keep
	 * edits on the copy from reaching the original. The String fields are immutable and are just
	 * reassigned.
	 */
	@Override
	public GalleryItemModel clone() {
		GalleryItemModel galleryItemModel = null;

		try {
			galleryItemModel = (GalleryItemModel) super.clone();
			if(this.titleText != null) {
				galleryItemModel.titleText = this.titleText.clone();
			}
			if(this.contentText != null) {
				galleryItemModel.contentText = this.contentText.clone();
			}
			galleryItemModel.inleft = this.inleft;
			galleryItemModel.height = this.height;
			galleryItemModel.picid = this.picid;
			galleryItemModel.intop = this.intop;
			galleryItemModel.inh = this.inh;
			galleryItemModel.inw = this.inw;
			galleryItemModel.type = this.type;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return galleryItemModel;
	}

	/**
	 * has() decides whether a text block is built, not the object's type. If a key is present with
	 * a non-object value, optJSONObject returns null, and the new GalleryTextModel keeps its
	 * default empty fields. A null jsonObj changes nothing.
	 */
	@Override
	public void readJson(JSONObject jsonObj) {
		if(jsonObj !=null){
			if(jsonObj.has("titleText")){
				this.titleText =  new GalleryTextModel();
				titleText.readJson(jsonObj.optJSONObject("titleText"));
			}
			if(jsonObj.has("contentText")){
				this.contentText =  new GalleryTextModel();
				contentText.readJson(jsonObj.optJSONObject("contentText"));
			}

			this.inleft = jsonObj.optString("inleft");
			this.height =  jsonObj.optString("height");
			this.picid = jsonObj.optString("picid");
			this.intop = jsonObj.optString("intop");
			this.inh = jsonObj.optString("inh");
			this.inw = jsonObj.optString("inw");
			this.type = jsonObj.optString("type");
		}
	}

	/**
	 * Text blocks appear only when non-null, as nested objects. The seven string fields are always
	 * written, even when empty.
	 */
	@Override
	public void writeJson(JsonWriter jsonWriter) throws IOException {
		if(this.titleText != null) {
			jsonWriter.name("titleText");
			jsonWriter.beginObject();
			titleText.writeJson(jsonWriter);
			jsonWriter.endObject();
		}

		if(this.contentText != null) {
			jsonWriter.name("contentText");
			jsonWriter.beginObject();
			contentText.writeJson(jsonWriter);
			jsonWriter.endObject();
		}


		jsonWriter.name("inleft").value(inleft);
		jsonWriter.name("height").value(height);
		jsonWriter.name("picid").value(picid);
		jsonWriter.name("intop").value(intop);
		jsonWriter.name("inh").value(inh);
		jsonWriter.name("inw").value(inw);
		jsonWriter.name("type").value(type);
	}
}
