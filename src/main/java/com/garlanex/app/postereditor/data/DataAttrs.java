/*
 * Declares typed reads and writes over string-keyed attributes, with get(name) returning a nested
 * DataAttrs and nameSet returning an Iterator of String.
 */
package com.garlanex.app.postereditor.data;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public interface DataAttrs {
    int getInt(String key, int defaultValue);

    /**
     * Forms without a default leave the result for an absent key to each implementation.
     */
    int getInt(String key);

    /**
     * getLong and getBool exist only with a default argument.
     */
    long getLong(String key, long defaultValue);

    float getFloat(String key, float defaultValue);

    float getFloat(String key);

    int getColor(String key, int defaultValue);

    int getColor(String key);

    float getDimen(String key, float defaultValue);

    float getDimen(String key);

    boolean getBool(String key, boolean defaultValue);

    String getStr(String key, String defaultValue);

    String getStr(String key);

    List<?> getList(String key);

    Map<String, ?> getMap(String key);

    DataAttrs get(String name);

    Object getObj(String key);

    Object set(String key, Object value);

    Iterator<String> nameSet();

    void setDimenScale(float scale);
}
