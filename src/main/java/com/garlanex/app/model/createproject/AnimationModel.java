/*
 * Groups up to three animation phases (in, on and out), each an AnimationItemModel or null, and
 * serialises them as nested JSON objects. toJsonString wraps writeJson in an outer object.
 * readJson builds fresh items only for keys whose value is a JSON object. clone copies each
 * non-null phase, so changing a phase on the copy leaves the original untouched.
 */
package com.garlanex.app.model.createproject;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;

import org.json.JSONObject;

/**
 * 动画view
 */
public class AnimationModel implements Cloneable{

	private AnimationItemModel animation_in;
	private AnimationItemModel animation_on;
	private AnimationItemModel animation_out;

	public AnimationItemModel getAnimation_in() {
		return animation_in;
	}

	public void setAnimation_in(AnimationItemModel animation_in) {
		this.animation_in = animation_in;
	}

	public AnimationItemModel getAnimation_on() {
		return animation_on;
	}

	public void setAnimation_on(AnimationItemModel animation_on) {
		this.animation_on = animation_on;
	}

	public AnimationItemModel getAnimation_out() {
		return animation_out;
	}

	public void setAnimation_out(AnimationItemModel animation_out) {
		this.animation_out = animation_out;
	}

	@Override
	protected AnimationModel clone()  {
		AnimationModel animationModel = null;
		try {
			animationModel = (AnimationModel) super.clone();

		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// super.clone() only copies references, so each non-null phase is cloned separately to
		// give the copy its own items. Null phases stay null.
		if(animation_in!=null) {
			animationModel.animation_in = animation_in.clone();
		}
		if(animation_on!=null){
			animationModel.animation_on = animation_on.clone();
		}
		if(animation_out!=null) {
			animationModel.animation_out = animation_out.clone();
		}
		return animationModel;
	}

	/**
	 * Returns the whole model as one JSON object string. For example, only animation_in with speed
	 * "1" gives {"animation_in":{"speed":"1"}}. Returns null if writing throws IOException.
	 */
	public String toJsonString(){
		StringWriter stringWriter = new StringWriter();
		JsonWriter jsonWriter = new JsonWriter(stringWriter);
		try {
			jsonWriter.beginObject();
			writeJson(jsonWriter);
			jsonWriter.endObject();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return stringWriter.toString();

	}

	/**
	 * Expects an already opened object. A null phase writes no key at all, and a phase whose
	 * fields are all empty writes an empty object {}.
	 */
	public void writeJson(JsonWriter jsonWriter) throws IOException {
		if(animation_in!=null) {
			jsonWriter.name("animation_in");
			jsonWriter.beginObject();
			animation_in.writeJson(jsonWriter);
			jsonWriter.endObject();
		}
		if(animation_on!=null) {
			jsonWriter.name("animation_on");
			jsonWriter.beginObject();
			animation_on.writeJson(jsonWriter);
			jsonWriter.endObject();
		}
		if(animation_out!=null) {
			jsonWriter.name("animation_out");
			jsonWriter.beginObject();
			animation_out.writeJson(jsonWriter);
			jsonWriter.endObject();
		}
	}

	/**
	 * A null argument leaves the model unchanged. Phases absent from jsonObj keep their previous
	 * value rather than being reset to null.
	 */
	public void readJson(JSONObject jsonObj) {

		if(jsonObj!=null){

			JSONObject inObject = jsonObj.optJSONObject("animation_in");
			JSONObject outObject = jsonObj.optJSONObject("animation_out");
			JSONObject onObject = jsonObj.optJSONObject("animation_on");

			if(inObject!=null){
				animation_in = new AnimationItemModel();
				animation_in.readJson(inObject);
			}
			if(onObject!=null){
				animation_on = new AnimationItemModel();
				animation_on.readJson(onObject);
			}
			if(outObject!=null){
				animation_out = new AnimationItemModel();
				animation_out.readJson(outObject);
			}
		}
	}
}
