/*
 * Represents a group element whose children are stored under the "data" key and are all created as
 * pictures. Assigning the data attribute replaces every child by parsing a JSON array.
 */
package com.garlanex.app.h5editor.data;

import com.garlanex.app.postereditor.data.DataFactory;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.GroupData;
import com.garlanex.app.util.json.JSONException;
import com.garlanex.app.util.json.JsonArray2;
import com.garlanex.app.util.json.JsonObject2;

public class SlideElementData extends GroupData {

    public static final String KEY_DATA = "data";

    public SlideElementData(JsonObject2 attrs) {
        super(attrs);
    }

    @Override
    protected ElementData createChildElement(JsonObject2 attrs) {
        try {
            // Every child is forced to type pic before the base class creates it, which also
            // rewrites the passed attrs object.
            attrs.put("type", "pic");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.createChildElement(attrs);
    }

    @Override
    public Object setAttribute(String key, Object value) {
        if (KEY_DATA.equals(key)) {
            // The children are rebuilt first, and the raw value is then still stored through the
            // base setter.
            setData(String.valueOf(value));
        }
        return super.setAttribute(key, value);
    }

    public void setData(String data) {
        // Exceptions are printed and swallowed. Because the old children are cleared first, bad
        // JSON leaves the group empty, and a failure partway through the array keeps only the
        // children added so far.
        try {
            // 移除旧节点
            clearAll();
            // 添加新数据
            JsonArray2 array = new JsonArray2(data);
            for (int i = 0; i < array.length(); i++) {
                addChild(DataFactory.createElement(new JsonObject2(array.get(i))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getChildrenKey() {
        return KEY_DATA;
    }

}
