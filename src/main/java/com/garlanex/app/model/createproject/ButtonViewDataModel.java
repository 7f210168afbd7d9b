/*
 * Extends the text view model with a url string, handled after the parent's fields in Parcel,
 * clone and JSON.
 */
package com.garlanex.app.model.createproject;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonWriter;

import java.io.IOException;

import org.json.JSONObject;

public class ButtonViewDataModel extends TextViewDataModel implements Parcelable {
	private String url = "";
	public ButtonViewDataModel(){
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * url is written after the parent's data, matching the Parcel constructor, which reads it only
	 * after super(in) has consumed the parent's fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.url);
	}

	protected ButtonViewDataModel(Parcel in) {
		super(in);
		this.url = in.readString();
	}

	public static final Creator<ButtonViewDataModel> CREATOR = new Creator<ButtonViewDataModel>() {
		@Override
		public ButtonViewDataModel createFromParcel(Parcel source) {
			return new ButtonViewDataModel(source);
		}

		@Override
		public ButtonViewDataModel[] newArray(int size) {
			return new ButtonViewDataModel[size];
		}
	};

	/**
	 * The cast depends on super.clone() returning an object of this runtime class. The url
	 * reference is then copied onto it.
	 */
	@Override
	public TextViewDataModel clone() {
		ButtonViewDataModel textViewDataModel = (ButtonViewDataModel) super.clone();
		textViewDataModel.url = this.url;
		return textViewDataModel;
	}

	@Override
	public void readJson(JSONObject jsonObj) {
		super.readJson(jsonObj);
		this.url = jsonObj.optString("url");
	}

	/**
	 * url is written even when it is an empty string, after whatever keys the parent writes.
	 */
	@Override
	public void writeJson(JsonWriter jsonWriter) throws IOException {
		super.writeJson(jsonWriter);
		jsonWriter.name("url").value(this.url);
	}
}
