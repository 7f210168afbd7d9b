/*
 * Describes a vote element made of a picture and option, ticket and button groups. It makes sure a
 * vote option id exists and scales the nested sizes along with the element. When writing JSON, it
 * turns the picture's crop rectangle into the inner image placement that the output needs.
 */
package com.garlanex.app.h5editor.data;

import android.graphics.RectF;
import android.text.TextUtils;

import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.util.json.JsonObject2;

public class VoteElementData extends ElementData {


    public VoteElementData(JsonObject2 object) {
        super(object);
        // Runs after the base constructor. When voteOptionId is missing or empty, it is filled
        // from id on the same object. Any failure is printed and ignored.
        try {
            if (object != null) {
                if (TextUtils.isEmpty(object.optString("voteOptionId"))) {
                    object.put("voteOptionId", object.opt("id"));
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    protected void onScaleAttribute(float ratio) {
        super.onScaleAttribute(ratio);
        // The list includes btnOption.borderRadius, so rounded corners keep their proportion when
        // the element is scaled.
        scaleAttribute(getAttrs(), ratio,
                "pic.w",
                "pic.h",
                "pic.inw",
                "pic.inh",
                "pic.inleft",
                "pic.intop",
                "voteOption.ftsize",
                "voteOption.w",
                "voteOption.h",
                "voteOption.top",
                "ticketOption.ftsize",
                "ticketOption.w",
                "ticketOption.h",
                "ticketOption.top",
                "btnOption.w",
                "btnOption.h",
                "btnOption.top",
                "btnOption.ftsize",
                "btnOption.borderRadius"
        );
    }

    @Override
    protected void writeJson(JsonObject2 jsonObject, float ratio) {
        super.writeJson(jsonObject, ratio);
        JSONData.JSONAttrSet attrSet = new JSONData.JSONAttrSet(jsonObject);
        float left = attrSet.getFloat("pic.cropData.left", 0);
        float top = attrSet.getFloat("pic.cropData.top", 0);
        float width = attrSet.getFloat("pic.cropData.width", 0);
        float height = attrSet.getFloat("pic.cropData.height", 0);
        // The rectangle is built from left and top plus width and height; for example, 10, 20,
        // 100, 50 gives (10, 20, 110, 70). A zero or negative width or height makes it empty and
        // skips the mapping.
        RectF crop = new RectF(left, top, left + width, top + height);
        if (!crop.isEmpty()) {
            RectF inRect = EditorHelper.mapRect(
                    attrSet.getFloat("orgWidth", 0),
                    attrSet.getFloat("orgHeight", 0),
                    attrSet.getFloat("pic.w"),
                    attrSet.getFloat("pic.h"),
                    crop);
            // The placement is mapped from the original image size and the crop into the pic box.
            // It is set on attrSet, which wraps the output jsonObject, both at top level and under
            // pic.
            attrSet.set("inleft", inRect.left);
            attrSet.set("intop", inRect.top);
            attrSet.set("inw", inRect.width());
            attrSet.set("inh", inRect.height());

            attrSet.set("pic.inleft", inRect.left);
            attrSet.set("pic.intop", inRect.top);
            attrSet.set("pic.inw", inRect.width());
            attrSet.set("pic.inh", inRect.height());
        }
    }
}
