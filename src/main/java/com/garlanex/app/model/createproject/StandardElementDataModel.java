/*
 * Adds the animation data shared by element models to the base item model: a show selection, a
 * speed selection, a version number and an optional AnimationModel. Subclasses call each method
 * here before their own, so this data comes first in parcels and in JSON. In a parcel the
 * animation model travels as its JSON text and is rebuilt with AnimationModel.readJson. In JSON it
 * is nested as an object under elementAnimations.
 */
package com.garlanex.app.model.createproject;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.JsonWriter;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class StandardElementDataModel extends BaseItemDataModel {

    /**
     * Reads the two selection strings, the animation version and the animation model after the
     * superclass fields, matching writeToParcel.
     * Subclasses then read their own fields after these.
     */
    public StandardElementDataModel(Parcel in) {
        super(in);
        selectedAnimationShow = in.readString();
        selectedAnimationSpeed = in.readString();
        animationVersion = in.readInt();
        String animationJson = in.readString();
        // A null string means writeToParcel had no animation model, so elementAnimations stays
        // null.
        if (animationJson != null) {
            try {
                JSONObject animationObject = new JSONObject(animationJson);
                elementAnimations = new AnimationModel();
                elementAnimations.readJson(animationObject);
            } catch (JSONException e) {
                elementAnimations = null;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(selectedAnimationShow);
        dest.writeString(selectedAnimationSpeed);
        dest.writeInt(animationVersion);
        // Writing null here is what the Parcel constructor reads as "no animation".
        dest.writeString(elementAnimations != null ? elementAnimations.toJsonString() : null);
    }

    /**
     * Builds instances of this exact class. The subclasses here declare their own CREATOR, so a
     * parcel is rebuilt as the right subtype.
     */
    public static final Parcelable.Creator<StandardElementDataModel> CREATOR = new StandardElementDataModelCreator();

    /**
     * 动画数据类型
     */
    private AnimationModel elementAnimations;

    private int animationVersion;

    private String selectedAnimationShow;

    private String selectedAnimationSpeed;

    public StandardElementDataModel() {
    }

    /**
     * When present, the animation model is replaced by its own clone, so the copy does not share
     * the original's AnimationModel instance. The other three fields are plain values or immutable
     * strings.
     */
    @Override
    public BaseItemDataModel clone() {
        StandardElementDataModel dataModel = (StandardElementDataModel) super.clone();
        if(elementAnimations != null) {
            dataModel.elementAnimations = elementAnimations.clone();
        }
        dataModel.selectedAnimationShow = selectedAnimationShow;
        dataModel.selectedAnimationSpeed = selectedAnimationSpeed;
        dataModel.animationVersion = animationVersion;
        return dataModel;
    }

    public AnimationModel getAnimationModel() {
        return elementAnimations;
    }

    public void setAnimationModel(AnimationModel elementAnimations) {
        this.elementAnimations = elementAnimations;
    }

    public int getAnimationVersion() {
        return animationVersion;
    }

    public void setAnimationVersion(int animationVersion) {
        this.animationVersion = animationVersion;
    }

    public String getSelectedAnimationShow() {
        return selectedAnimationShow;
    }

    public void setSelectedAnimationShow(String selectedAnimationShow) {
        this.selectedAnimationShow = selectedAnimationShow;
    }

    public String getSelectedAnimationSpeed() {
        return selectedAnimationSpeed;
    }

    public void setSelectedAnimationSpeed(String selectedAnimationSpeed) {
        this.selectedAnimationSpeed = selectedAnimationSpeed;
    }

    @Override
    public void writeJson(JsonWriter writeJson) throws IOException {
        super.writeJson(writeJson);
        if (!TextUtils.isEmpty(selectedAnimationShow)) {
            writeJson.name("selectedAnimationShow").value(selectedAnimationShow);
        }
        if (!TextUtils.isEmpty(selectedAnimationSpeed)) {
            writeJson.name("selectedAnimationSpeed").value(selectedAnimationSpeed);
        }

        // The version is always written, 0 included, and readJson's optInt also gives 0 when the
        // key is missing.
        writeJson.name("animationVersion").value(animationVersion);

        if (elementAnimations != null) {
            // beginObject and endObject are written here, so AnimationModel.writeJson only adds
            // members to the open object.
            writeJson.name("elementAnimations");
            writeJson.beginObject();
            elementAnimations.writeJson(writeJson);
            writeJson.endObject();
        }
    }

    @Override
    public void readJson(JSONObject jsonObject) {
        super.readJson(jsonObject);
        JSONObject elementAnimation = jsonObject.optJSONObject("elementAnimations");

        // The JSON animation is read only when no model exists yet. On a model that already has
        // one, the current AnimationModel is kept and this object is ignored.
        if (elementAnimations == null && elementAnimation != null) {
            elementAnimations = new AnimationModel();
            elementAnimations.readJson(elementAnimation);
        }

        // Missing keys give empty strings, so an absent selection reads back as "" rather than
        // null.
        selectedAnimationShow = jsonObject.optString("selectedAnimationShow");
        selectedAnimationSpeed = jsonObject.optString("selectedAnimationSpeed");
        animationVersion = jsonObject.optInt("animationVersion");
    }
}
