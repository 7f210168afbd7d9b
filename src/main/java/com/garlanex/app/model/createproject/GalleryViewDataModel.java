/*
 * Describes a gallery block on top of BaseItemDataModel's fields: a list of GalleryItemModel
 * slides in data, plus slide count and picture size and position strings. Parcel, clone and JSON
 * each handle the parent first and then these fields. clone copies every slide, and JSON stores
 * the slides as an array of objects under data.
 */
package com.garlanex.app.model.createproject;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.util.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 画廊view
 */
@SuppressLint("ParcelCreator")
public class GalleryViewDataModel extends BaseItemDataModel {

	/**
	 * Gallery slides. This may be null until readJson finds a data array, or until the model is
	 * unparcelled or cloned.
	 */
	private List<GalleryItemModel> data;
	private String slideNum = "";
	private String picHeight = "";
	private String picWidth = "";
	private String picTop = "";
	private String picLeft = "";

	public List<GalleryItemModel> getData() {
		return data;
	}

	public void setData(List<GalleryItemModel> data) {
		this.data = data;
	}

	public String getSlideNum() {
		return slideNum;
	}

	public void setSlideNum(String slideNum) {
		this.slideNum = slideNum;
	}

	public String getPicHeight() {
		return picHeight;
	}

	public void setPicHeight(String picHeight) {
		this.picHeight = picHeight;
	}

	public String getPicWidth() {
		return picWidth;
	}

	public void setPicWidth(String picWidth) {
		this.picWidth = picWidth;
	}

	public String getPicTop() {
		return picTop;
	}

	public void setPicTop(String picTop) {
		this.picTop = picTop;
	}

	public String getPicLeft() {
		return picLeft;
	}

	public void setPicLeft(String picLeft) {
		this.picLeft = picLeft;
	}


	/**
	 * data goes right after the parent's fields and before the five strings, and the Parcel
	 * constructor reads in the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeList(this.data);
		dest.writeString(this.slideNum);
		dest.writeString(this.picHeight);
		dest.writeString(this.picWidth);
		dest.writeString(this.picTop);
		dest.writeString(this.picLeft);
	}

	public GalleryViewDataModel() {
		super();
	}

	protected GalleryViewDataModel(Parcel in) {
		super(in);

		this.data = new ArrayList<GalleryItemModel>();
		in.readList(this.data, CREATOR.getClass().getClassLoader());

		this.slideNum = in.readString();
		this.picHeight = in.readString();
		this.picWidth = in.readString();
		this.picTop = in.readString();
		this.picLeft = in.readString();
	}

	/**
	 * Every slide is replaced by its clone in a new list, so adding or removing slides on the copy
	 * leaves the original list alone. A null data becomes an empty list.
	 */
	@Override
	public GalleryViewDataModel clone() {
		GalleryViewDataModel listView = (GalleryViewDataModel) super.clone();

		List<GalleryItemModel> list = new ArrayList<>();
		if (data != null) {
			for (int i = 0 ;i<data.size();i++) {
				list.add(data.get(i).clone());
			}
		}
		listView.data = list;
		listView.slideNum = this.slideNum;
		listView.picHeight = this.picHeight;
		listView.picWidth = this.picWidth;
		listView.picTop = this.picTop;
		listView.picLeft = this.picLeft;

		return listView;
	}

	/**
	 * data changes only when the key holds an array. In that case the existing list is cleared and
	 * reused, so any outside reference to it sees the new slides. A missing key keeps the old
	 * slides. Non-object entries are skipped, so [{...}, "x"] gives one slide.
	 */
	@Override
	public void readJson(JSONObject jsonObj) {
		super.readJson(jsonObj);

		this.slideNum =  jsonObj.optString("slideNum");
		this.picHeight = jsonObj.optString("picHeight");
		this.picWidth = jsonObj.optString("picWidth");
		this.picTop = jsonObj.optString("picTop");
		this.picLeft = jsonObj.optString("picLeft");

		JSONArray arr = jsonObj.optJSONArray("data");
		if(arr != null) {
			if(data == null){
				data = new ArrayList<>();
			}else {
				data.clear();
			}

			for (int indexL1 = 0; indexL1 < arr.length(); indexL1++) {
				JSONObject objectListItem = arr.optJSONObject(indexL1);
				if (objectListItem == null) {
					continue;
				}
				GalleryItemModel galleryItemModel = new GalleryItemModel();
				galleryItemModel.readJson(objectListItem);
				data.add(galleryItemModel);
			}
		}
	}


	/**
	 * The data array is omitted when data is null, but written as [] when it is empty.
	 */
	@Override
	public void writeJson(JsonWriter jsonWriter) throws IOException {
		super.writeJson(jsonWriter);
		jsonWriter.name("slideNum").value(slideNum);
		jsonWriter.name("picHeight").value(picHeight);
		jsonWriter.name("picWidth").value(picWidth);
		jsonWriter.name("picTop").value(picTop);
		jsonWriter.name("picLeft").value(picLeft);

		if(data != null){
			jsonWriter.name("data").beginArray();
			for (int i = 0 ;i<data.size();i++) {
				jsonWriter.beginObject();
				data.get(i).writeJson(jsonWriter);
				jsonWriter.endObject();
			}
			jsonWriter.endArray();
		}
	}
}
