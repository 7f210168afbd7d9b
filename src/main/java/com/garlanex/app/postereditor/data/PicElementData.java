/*
 * Holds image element data: it scales the inner image box along with the element and, when writing
 * JSON, recomputes that box from the crop rectangle.
 */
package com.garlanex.app.postereditor.data;

import android.graphics.RectF;

import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.util.json.JsonObject2;

/**
 * 图片数据
 */
public class PicElementData extends ElementData {
    public PicElementData(JsonObject2 base) {
        super(base);
    }

    @Override
    protected void onScaleAttribute(float scaleFactor) {
        // After the base scaling, the inner box fields inleft, intop, inh and inw are scaled by
        // the same factor.
        super.onScaleAttribute(scaleFactor);
        DataAttrs attrs = getAttrs();
        scaleAttribute(attrs, scaleFactor, "inleft", "intop", "inh", "inw");
    }

    @Override
    protected void writeJson(JsonObject2 base, float scaleFactor) {
        // The inner box is recomputed from values the base just wrote, namely orgWidth, orgHeight,
        // w, h and the crop. An empty crop leaves whatever in* values the base wrote.
        super.writeJson(base, scaleFactor);
        JSONData.JSONAttrSet attrSet = new JSONData.JSONAttrSet(base);
        RectF clipRect = EditorHelper.getCropRectFromAttrs(attrSet);
        if (!clipRect.isEmpty()) {
            RectF rect = EditorHelper.computeInnerRect(attrSet.getFloat("orgWidth", 0.0F),
                    attrSet.getFloat("orgHeight", 0.0F), attrSet.getFloat("w"), attrSet.getFloat("h"), clipRect);
            attrSet.set("inleft", rect.left);
            attrSet.set("intop", rect.top);
            attrSet.set("inw", rect.width());
            attrSet.set("inh", rect.height());
        }
    }
}
