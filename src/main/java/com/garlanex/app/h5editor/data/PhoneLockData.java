/*
 * Describes a lock-screen style element whose attributes are nested JSON objects such as dateDiv,
 * timeDiv and messageDiv. notifyAttributeChanged walks that JSON one level deep and reports each
 * value to an observer under a dotted path. onScaleAttribute extends the base scaling with the
 * nested offsets and sizes that must follow the element's scale ratio.
 */
package com.garlanex.app.h5editor.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.util.json.JsonObject2;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PhoneLockData extends ElementData {

    public PhoneLockData(JsonObject2 jsonObject) {
        super(jsonObject);
    }

    @Override
    protected boolean checkName(String name) {
        return super.checkName(name);
    }

    @Override
    public void notifyAttributeChanged(@NonNull JSONData.AttributeObserver attributeObserver, @Nullable String key) {
        JsonObject2 attrs = getJSONObject();
        if (attrs == null) {
            return;
        }
        // 先把key复制到临时集合，再逐个回调
        synchronized (attrs) {
            Iterator<String> orisKeys = attrs.keys();
            Set<String> keys = new HashSet<>();
            while (orisKeys.hasNext()) {
                keys.add(orisKeys.next());
            }
            for (String k : keys) {
                Object o = attrs.opt(k);
                // Each inner key of a nested object is reported as "outer.inner", such as
                // dateDiv.top, with its value passed as both arguments. key is compared with the
                // inner name only, so "top" matches the top of every group. Objects nested deeper
                // arrive whole as the value.
                if (o instanceof JsonObject2) {
                    JsonObject2 attr = (JsonObject2) o;
                    Iterator<String> ki = attr.keys();
                    while (ki.hasNext()) {
                        String kb = ki.next();
                        if (key == null || key.equals(kb)) {
                            Object v = attr.opt(kb);
                            attributeObserver.onAttributeChanged(getAttrs(), k + "." + kb, v, v);
                        }
                    }
                } else {
                    // A plain top-level value is matched on its own key and reported with null as
                    // the second value.
                    if (key == null || key.equals(k)) {
                        attributeObserver.onAttributeChanged(getAttrs(), k, o, null);
                    }
                }
            }
        }
    }

    @Override
    protected void onScaleAttribute(float ratio) {
        super.onScaleAttribute(ratio);
        // After the base scaling, each listed dotted path is also scaled by ratio, including
        // three-level paths such as messageDiv.inDiv.logo.w.
        scaleAttribute(getAttrs(), ratio,
                "dateDiv.top",
                "timeDiv.top",
                "messageDiv.message.top",
                "messageDiv.message.left",
                "messageDiv.message.right",
                "messageDiv.message.h",
                "messageDiv.message.ftsize",
                "messageDiv.inDiv.h",
                "messageDiv.inDiv.logo.left",
                "messageDiv.inDiv.logo.top",
                "messageDiv.inDiv.logo.w",
                "messageDiv.inDiv.logo.h",
                "messageDiv.inDiv.messageTitle.left",
                "messageDiv.inDiv.messageTitle.ftsize",
                "messageDiv.top",
                "messageDiv.left",
                "messageDiv.right",
                "messageDiv.height",
                "dateDiv.ftsize",
                "timeDiv.ftsize"
        );
    }
}
