/*
 * Element data whose scale step also resizes the images listed in its "picdata" attribute. After
 * the base class scales its own attributes, each entry's sizes, offsets and inner offsets are
 * multiplied by the same factor. Writing JSON adds nothing to the base behaviour.
 */
package com.garlanex.app.h5editor.data;

import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.json.JsonObject2;

import java.util.List;

public class CompareElementData extends ElementData {

    public CompareElementData(JsonObject2 jsonObj) {
        super(jsonObj);
    }

    @Override
    protected void writeJson(JsonObject2 jsonObject, float scaleFactor) {
        super.writeJson(jsonObject, scaleFactor);
    }

    @Override
    protected void onScaleAttribute(float scale) {
        super.onScaleAttribute(scale);
        // Any failure ends the loop and is only logged. Entries already scaled stay scaled.
        // Failures include a missing list or a non-object entry.
        try {
            // Each entry is expected to be a JsonObject2 and is wrapped in a JSONAttrSet for
            // reading and setting its values.
            List<?> picDataList = getAttrs().getList("picdata");
            for (int i = 0; i < picDataList.size(); i++) {
                JsonObject2 jsonObject2 = (JsonObject2) picDataList.get(i);
                JSONData.JSONAttrSet attrSet = new JSONData.JSONAttrSet(jsonObject2);
                // All values are read up front; each non-zero one is then replaced by value times
                // scale, so width 300 at scale 0.5 becomes 150.
                float w = attrSet.getFloat("w");
                float width = attrSet.getFloat("width");
                float h = attrSet.getFloat("h");
                float height = attrSet.getFloat("height");
                float left = attrSet.getFloat("left");
                float top = attrSet.getFloat("top");
                float inLeft = attrSet.getFloat("inleft");
                float inTop = attrSet.getFloat("intop");
                float inW = attrSet.getFloat("inw");
                String inH = attrSet.getStr("inh");
                // A zero value skips its set call, so that entry is left as stored.
                if (w != 0) {
                    attrSet.set("w", w * scale);
                }
                if (width != 0) {
                    attrSet.set("width", width * scale);
                }
                if (height != 0) {
                    attrSet.set("height", height * scale);
                }
                if (h != 0) {
                    attrSet.set("h", h * scale);
                }
                if (left != 0) {
                    attrSet.set("left", left * scale);
                }
                if (top != 0) {
                    attrSet.set("top", top * scale);
                }
                if (inLeft != 0) {
                    attrSet.set("inleft", inLeft * scale);
                }
                if (inTop != 0) {
                    attrSet.set("intop", inTop * scale);
                }
                if (inW != 0) {
                    attrSet.set("inw", inW * scale);
                }
                // "inh" is read as a string because it may be "auto", which has no size to scale.
                // Any other numeric value is scaled: "200" at scale 0.5 becomes 100.
                // A missing or non-numeric value stays as stored.
                if (inH != null && !"auto".equals(inH)) {
                    try {
                        float value = Float.parseFloat(inH);
                        if (value != 0) {
                            attrSet.set("inh", value * scale);
                        }
                    } catch (NumberFormatException ignored) {
                        // Left as stored.
                    }
                }
            }
        } catch (Throwable e) {
            Logger.logError("CompareElementData", "onScaleAttribute", e);
            e.printStackTrace();
        }

    }
}
