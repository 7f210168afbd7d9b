/*
 * Holds one shape element: its shape string, a single colour string and a map of named colours,
 * layered on the parent's animation and base fields. The Parcel constructor and writeToParcel must
 * handle these three fields in the same order, after the parent's. writeJson and readJson map them
 * to keys of the same names.
 */
package com.garlanex.app.model.createproject;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.JsonWriter;

import com.garlanex.app.util.model.JsonUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ShapeViewDataModel extends StandardElementDataModel implements Parcelable {

    /**
     * Reads shape, shapecolor then colorScheme after the superclass fields, in the order
     * writeToParcel writes them.
     */
    @SuppressWarnings("unchecked")
    protected ShapeViewDataModel(Parcel in) {
        super(in);
        shape = in.readString();
        shapecolor = in.readString();
        // The map's entries are strings, so the String class loader is enough to read them back.
        // The raw map is assigned to a typed field, which is why the unchecked warning is
        // suppressed.
        colorScheme = in.readHashMap(String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(shape);
        dest.writeString(shapecolor);
        dest.writeMap(colorScheme);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShapeViewDataModel> CREATOR = new ShapeViewDataModelCreator();

    private String shape;

    private String shapecolor;

    private Map<String, String> colorScheme;

    public ShapeViewDataModel() {
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getShapecolor() {
        return shapecolor;
    }

    public void setShapecolor(String shapecolor) {
        this.shapecolor = shapecolor;
    }

    public Map<String, String> getColorScheme() {
        return colorScheme;
    }

    public void setColorScheme(Map<String, String> colorScheme) {
        this.colorScheme = colorScheme;
    }

    /**
     * Only the map reference is copied, so the clone and the original share one colorScheme map,
     * and a put on either is seen by both.
     */
    @Override
    public ShapeViewDataModel clone() {
        ShapeViewDataModel clone = (ShapeViewDataModel) super.clone();
        clone.shape = this.shape;
        clone.shapecolor = this.shapecolor;
        clone.colorScheme = this.colorScheme;
        return clone;
    }

    @Override
    public void writeJson(JsonWriter writeJson) throws IOException {
        super.writeJson(writeJson);
        // The shape key is written even when shape is null or empty, unlike the other two fields.
        writeJson.name("shape").value(shape);
        // An absent or empty map adds no colorScheme key. readJson then builds an empty map, so
        // null and empty both come back as an empty map.
        if (colorScheme != null && colorScheme.size() > 0) {
            writeJson.name("colorScheme");
            JsonUtil.writeStringMap(writeJson, colorScheme);
        }
        if (!TextUtils.isEmpty(shapecolor)) writeJson.name("shapecolor").value(shapecolor);// 5a5a5a
    }

    @Override
    public void readJson(JSONObject jsonObject) {
        super.readJson(jsonObject);
        shape = jsonObject.optString("shape");
        shapecolor = jsonObject.optString("shapecolor");
        // A new map is made on each call, so colorScheme is never null after readJson and entries
        // from earlier data are dropped. optString turns each value into a string, whatever its
        // JSON type.
        colorScheme = new HashMap<>();
        JSONObject colorSchemeJson = jsonObject.optJSONObject("colorScheme");
        if (colorSchemeJson != null) {
            Iterator<String> keys = colorSchemeJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                colorScheme.put(key, colorSchemeJson.optString(key));
            }
        }
    }
}
