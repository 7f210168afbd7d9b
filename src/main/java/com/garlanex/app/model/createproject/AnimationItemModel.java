/*
 * Holds one animation phase as three strings (speed, show, delay) and moves them to and from JSON.
 * writeJson emits only keys whose value is non-empty. readJson fills every field through
 * optString, so a missing key reads back as an empty string, and clone yields a separate copy.
 */
package com.garlanex.app.model.createproject;

import android.text.TextUtils;
import android.util.JsonWriter;

import java.io.IOException;

import org.json.JSONObject;

public class AnimationItemModel implements Cloneable{

	private String speed = "";
	private String show = "";
	private String delay = "";

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getShow() {
		return show;
	}

	public void setShow(String show) {
		this.show = show;
	}

	public String getDelay() {
		return delay;
	}

	public void setDelay(String delay) {
		this.delay = delay;
	}


	/**
	 * Strings are immutable, so copying the references after super.clone() gives the copy the same
	 * values. On CloneNotSupportedException the trace is printed and null is returned.
	 */
	@Override
	protected AnimationItemModel clone() {
		AnimationItemModel animationItemModel = null;

		try {
			animationItemModel = (AnimationItemModel) super.clone();
			animationItemModel.speed = this.speed;
			animationItemModel.show = this.show;
			animationItemModel.delay = this.delay;

		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return animationItemModel;
	}

	/**
	 * Writes name/value pairs into an object the caller has already opened with beginObject. Null
	 * or empty fields are skipped, so an item with only speed "1" yields {"speed":"1"}.
	 */
	public void writeJson(JsonWriter jsonWriter) throws IOException {
		if(!TextUtils.isEmpty(speed)) {
			jsonWriter.name("speed").value(speed);
		}
		if(!TextUtils.isEmpty(show)) {
			jsonWriter.name("show").value(show);
		}
		if(!TextUtils.isEmpty(delay)) {
			jsonWriter.name("delay").value(delay);
		}
	}

	/**
	 * A missing key sets the field to an empty string, which writeJson then skips, so a
	 * read-then-write round trip drops absent keys.
	 */
	public void readJson(JSONObject jsonObj) {
		this.speed = jsonObj.optString("speed");
		this.show =  jsonObj.optString("show");
		this.delay = jsonObj.optString("delay");
	}


}
