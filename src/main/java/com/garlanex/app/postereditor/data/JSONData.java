/*
 * Holds a JSON attribute tree and tells registered observers when attributes change. Reads and
 * writes go through the nested JSONAttrSet, which resolves dot-separated paths such as
 * "size.width" into nested objects and array indexes, creating missing objects on write.
 * setAttribute writes through that set and then calls every observer with the new and old values,
 * and registering an observer replays the current attributes to it. Scaling stores mDeviceScale
 * and runs overridable hooks, while updateJSON builds a scaled copy by briefly pointing the
 * attribute set at a reparsed duplicate, leaving the live object unchanged.
 */
package com.garlanex.app.postereditor.data;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlanex.app.postereditor.utils.ColorUtils;
import com.garlanex.app.postereditor.utils.DimenUtils;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.json.JSONException;
import com.garlanex.app.util.json.JsonArray2;
import com.garlanex.app.util.json.JsonObject2;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JSONData
{
    /**
     * Last factor passed to scale or setDeviceScale, starting at 1; in this class it is only
     * stored and returned, not applied to any attribute.
     */
    private float mDeviceScale = 1.0f;
    private final JsonObject2 mJSONObject;
    /**
     * Wraps mJSONObject; scaleCopy briefly points its mAttrs at a copy, so any read or write in
     * that window goes to the copy.
     */
    private JSONAttrSet mAttrSet;
    private List<AttributeObserver> mListeners;
    /**
     * Name under which notifyEditorDataChange reports changes; nothing is stored under this key in
     * the JSON object.
     */
    public static final String KEY_EDITOR_DATA = "@editor-data";
    /**
     * Created lazily by getEditorData and never written into the JSON, so it does not appear in
     * toString or updateJSON output.
     */
    private Bundle mEditorData;

    public JSONData()
    {
        this(null);
    }

    public JSONData(JsonObject2 data)
    {
        // A null argument yields an empty tree; a non-null one is used directly rather than
        // copied, so later writes change the caller's object.
        mJSONObject = null == data ? new JsonObject2() : data;
        mAttrSet = new JSONAttrSet(mJSONObject);
        mListeners = new ArrayList<>();
        // Must run after mAttrSet is assigned, because it reads and writes through it.
        adaptOldJson();
    }

    /**
     * Replaces a literal "auto" background size with fixed numbers: bgpicwidth "auto" becomes 640
     * and bgpicheight "auto" becomes 1008, and other values are left alone. The writes go straight
     * to the attribute set, so no observer is called.
     */
    private void adaptOldJson()
    {
        if ("auto".equals(mAttrSet.getStr(PageAttr.BG_PIC_WIDTH)))
        {
            mAttrSet.set(PageAttr.BG_PIC_WIDTH, 640f);
        }
        if ("auto".equals(mAttrSet.getStr(PageAttr.BG_PIC_HEIGHT)))
        {
            mAttrSet.set(PageAttr.BG_PIC_HEIGHT, 1008f);
        }
    }

    public void clearAttributeObservers()
    {
        mListeners.clear();
    }

    public DataAttrs getAttrs()
    {
        return mAttrSet;
    }


    public float getDeviceScale()
    {
        return mDeviceScale;
    }

    /**
     * Creates the bundle on first use so callers never get null.
     */
    public Bundle getEditorData()
    {
        if (null == mEditorData)
        {
            mEditorData = new Bundle();
        }

        return mEditorData;
    }

    public JsonObject2 getJSONObject()
    {
        return mJSONObject;
    }

    /**
     * Returns the live list, so a caller that adds or removes entries changes who gets notified.
     */
    public List<AttributeObserver> getListeners()
    {
        return null == mListeners ? new ArrayList<>() : mListeners;
    }

    /**
     * Public entry point for the onInitialized hook, which does nothing in this class.
     */
    public void init()
    {
        onInitialized();
    }

    protected void onInitialized()
    {

    }

    /**
     * Reports the current top-level value of each named key to every observer, with null as the
     * old value; names are looked up directly, so a dotted name is not resolved as a path.
     */
    public void notifyAttributeChanged(@NonNull String... names)
    {
        if (null != mJSONObject)
        {
            for (String name : names)
            {
                Object value = mJSONObject.opt(name);
                for (AttributeObserver il : mListeners)
                {
                    il.onAttributeChanged(getAttrs(), name, value, null);
                }
            }
        }
    }

    /**
     * Replays the whole tree, or only the keys matching attr, to one observer. Top-level keys are
     * copied into a set while holding the object's lock, then each value is reported: a nested
     * object is flattened one level into "key.subKey" names, and anything else, arrays included,
     * is reported under its own key.
     */
    public void notifyAttributeChanged(@NonNull AttributeObserver il, @Nullable String attr)
    {
        if (null != mJSONObject)
        {
            synchronized (mJSONObject)
            {
                Iterator<String> iterator = mJSONObject.keys();
                Set<String> keySet = new HashSet<>();
                while (iterator.hasNext())
                {
                    keySet.add(iterator.next());
                }

                for (String key : keySet)
                {
                    Object value = mJSONObject.opt(key);
                    if (value instanceof JsonObject2)
                    {
                        JsonObject2 obj = ((JsonObject2) value);
                        Iterator<String> subIterator = obj.keys();
                        while (subIterator.hasNext())
                        {
                            String subKey = subIterator.next();
                            // For nested entries the filter compares attr with the sub key alone:
                            // attr "width" on {"size":{"width":100}} reports "size.width" with
                            // 100.
                            if (attr != null && !attr.equals(subKey))
                            {
                                continue;
                            }
                            Object subValue = obj.opt(subKey);
                            il.onAttributeChanged(getAttrs(), key + "." + subKey, subValue
                                    , subValue);
                        }
                    }
                    else
                    {
                        if (attr != null && !attr.equals(key))
                        {
                            continue;
                        }
                        il.onAttributeChanged(getAttrs(), key, value, null);
                    }
                }
            }
        }
    }

    /**
     * Builds a new object of string values from the map and stores it under key through
     * setAttribute, so observers hear of it; if building fails, nothing is stored.
     */
    public void putMapAsJsonObj(String key, @NonNull Map<String, String> values)
    {
        try
        {
            JsonObject2 jsonObject = new JsonObject2();
            for (Map.Entry<String, String> entry : values.entrySet())
            {
                jsonObject.putString(entry.getKey(), entry.getValue());
            }

            setAttribute(key, jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Replays every attribute to each observer in turn, using the single-observer overload with no
     * filter.
     */
    public void notifyDataChange()
    {
        for (AttributeObserver il : mListeners)
        {
            notifyAttributeChanged(il, null);
        }
    }

    public void notifyEditorDataChange(String attr)
    {
        // Makes sure the bundle exists before any observer is called.
        getEditorData();
        for (AttributeObserver il : mListeners)
        {
            // The changed key is passed as both the new and the old value, under the name
            // KEY_EDITOR_DATA.
            il.onAttributeChanged(getAttrs(), KEY_EDITOR_DATA, attr, attr);
        }
    }

    /**
     * Ignores null and duplicates. A new observer at once receives every current attribute, while
     * observers already registered hear nothing.
     */
    public void registerAttributeObserver(AttributeObserver il)
    {
        if (null == il)
        {
            return;
        }
        if (mListeners.contains(il))
        {
            return;
        }
        mListeners.add(il);
        notifyAttributeChanged(il, null);
    }

    /**
     * Same checks as registerAttributeObserver, but without the initial replay.
     */
    public void registerAttributeObserverNoNotify(AttributeObserver il)
    {
        if (null == il)
        {
            return;
        }
        if (mListeners.contains(il))
        {
            return;
        }
        mListeners.add(il);
    }

    /**
     * Accepts every name here; subclasses may override.
     */
    protected boolean checkName(String name)
    {
        return true;
    }

    protected void dispatchScale(float scaleFactor)
    {
    }

    protected void onScaleAttribute(float scaleFactor)
    {
    }

    /**
     * Stores the factor before the hooks run, so they can read it through getDeviceScale;
     * attribute scaling runs before dispatch. Both hooks are empty in this class.
     */
    public final void scale(float scaleFactor)
    {
        mDeviceScale = scaleFactor;
        onScaleAttribute(scaleFactor);
        dispatchScale(scaleFactor);
    }

    /**
     * Serializes and reparses the tree, then points mAttrs at the copy while onScaleAttribute
     * runs, so its writes through the attribute set land in the copy, and finally points it back.
     * Returns null if reparsing fails.
     */
    protected final JsonObject2 scaleCopy(float scaleFactor)
    {
        JsonObject2 newJson = null;

        try
        {
            newJson = new JsonObject2(mJSONObject.toString());
            mAttrSet.mAttrs = newJson;
            onScaleAttribute(scaleFactor);
            // This restore is required; without it every later read and write would hit the copy
            // instead of mJSONObject.
            mAttrSet.mAttrs = mJSONObject;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return newJson;
    }


    /**
     * Writes through the attribute set, then gives every observer the new and old values.
     * Observers are called whenever set returns normally, even when it skipped the write for an
     * equal or non-finite value. A write that throws is logged and yields null with no
     * notification.
     */
    public Object setAttribute(String name, Object newValue)
    {
        if (null == mAttrSet)
            throw new IllegalStateException("setAttribute: attributes not create");

        Object oldValue = null;
        try
        {
            oldValue = mAttrSet.set(name, newValue);
        }
        catch (Exception e)
        {
            Logger.error("JSONData", "setAttribute:name=" + name + ",value=" + newValue, e);
            return null;
        }

        for (AttributeObserver il : mListeners)
        {
            il.onAttributeChanged(getAttrs(), name, newValue, oldValue);
        }
        return oldValue;
    }

    public void setDeviceScale(float f)
    {
        this.mDeviceScale = f;
    }

    /**
     * Serializes the live tree, not a scaled copy.
     */
    @Override
    public final String toString()
    {
        return mJSONObject.toString();
    }

    public void unregisterAttributeObserver(AttributeObserver il)
    {
        if (null != il)
        {
            mListeners.remove(il);
        }
    }

    /**
     * Hook that updateJSON hands the scaled copy to; empty here.
     */
    protected void writeJson(JsonObject2 json2store, float scaleFactor)
    {
    }

    /**
     * Order matters: scaling fills the copy first, then writeJson adds to it. If the copy fails,
     * writeJson receives null.
     */
    public final JsonObject2 updateJSON(float scaleFactor)
    {
        JsonObject2 scaledJSON = scaleCopy(scaleFactor);
        writeJson(scaledJSON, scaleFactor);
        return scaledJSON;
    }

    /**
     * The name may be a dotted path. The old value may be null or, for nested replays, the same as
     * the new value.
     */
    public interface AttributeObserver
    {
        void onAttributeChanged(DataAttrs attrs, String name, Object newValue,
                                Object oldValue);
    }

    /**
     * Reads and writes one JSON object by name or dot-separated path and caches wrappers for
     * nested objects. mAttrs is public so JSONData.scaleCopy can swap it, and mDimenScale
     * multiplies every value getDimen returns.
     */
    public static class JSONAttrSet implements DataAttrs
    {
        public JsonObject2 mAttrs;
        private float mDimenScale = 1f;
        /**
         * Wrappers handed out by get, keyed by attribute name.
         */
        final Map<String, JSONAttrSet> mSubAttrs;

        public JSONAttrSet(JsonObject2 attrObject)
        {
            mAttrs = attrObject;
            mSubAttrs = new HashMap<>();
        }

        /**
         * Null-safe equality used to skip unchanged writes. It relies on equals, so Integer 12 and
         * Double 12.0 count as different and the write still happens.
         */
        private static boolean eq(Object a, Object b)
        {
            if (a == null)
            {
                return b == null;
            }

            return a.equals(b);
        }


        /**
         * 找到指定path的value，可能是数组的子项。<br>
         * 如path为：bullet.normal，进行的查找为：<br>
         * <P>
         * value=JSONObject.get("bullet").get("normal")<br>
         * </P>
         * 如path为：colors.3，进行的查找为：<br>
         * <P>
         * value=JSONObject.get("colors").get(3)<br>
         * </P>
         *
         * @param keys 键值路径
         * @return value
         */
        private Object findValue(String[] keys, JsonObject2 jsonObject)
        {
            // The walk starts at the root and descends one segment per step, into an object by key
            // or into an array by numeric index.
            Object subValue = jsonObject;
            for (int i = 0; i < keys.length; i++)
            {
                String key = keys[i];

                if (subValue instanceof JsonObject2)
                {
                    JsonObject2 jSub = (JsonObject2) subValue;
                    subValue = jSub.opt(key);
                }
                else if (subValue instanceof JsonArray2)
                {
                    int index;

                    try
                    {
                        index = Integer.parseInt(key);
                    }
                    catch (NumberFormatException e)
                    {
                        throw new UnsupportedOperationException(key + " should be a number", e);
                    }

                    JsonArray2 jArray = (JsonArray2) subValue;
                    subValue = jArray.opt(index);
                }
                else
                {
                    // A primitive or null partway along the path ends the walk with null rather
                    // than an exception.
                    return null;
                }

            }

            return subValue;
        }

        private Object findValue(String path, JsonObject2 jsonObject)
        {
            return findValue(path.split("\\."), jsonObject);
        }

        public JsonObject2 getAttrs()
        {
            return mAttrs;
        }

        /**
         * Returns a wrapper for a nested object, or null if attr does not hold an object. The
         * cached wrapper is reused only while the stored object is the same instance; if the
         * attribute was replaced, a fresh wrapper takes its place, so settings such as its dimen
         * scale do not carry over.
         */
        @Override
        public DataAttrs get(String attr)
        {
            JsonObject2 data = mAttrs.optJsonObject(attr);
            if (null == data)
            {
                return null;
            }

            JSONAttrSet subAttrSet = mSubAttrs.get(attr);
            if (null != subAttrSet && subAttrSet.mAttrs == data)
            {
                return subAttrSet;
            }
            else
            {
                subAttrSet = new JSONAttrSet(data);
                mSubAttrs.put(attr, subAttrSet);
                return subAttrSet;
            }
        }

        @Override
        public int getColor(String attr)
        {
            return getColor(attr, 0);
        }

        @Override
        public int getColor(String attr, int defVal)
        {
            // Reads the value as text and leaves parsing and the fallback to ColorUtils.
            return ColorUtils.parseColor(getStr(attr), defVal);
        }

        public boolean getBool(String attr)
        {
            return getBool(attr, false);
        }

        /**
         * Only a string equal to "true", ignoring case, gives true; any other present value, such
         * as "1" or "yes", gives false, and defVal applies only when the lookup yields null.
         */
        @Override
        public boolean getBool(String attr, boolean defVal)
        {
            String f = getStr(attr, null);
            if (null == f)
            {
                return defVal;
            }
            else
            {
                return Boolean.parseBoolean(f);
            }
        }

        @Override
        public float getFloat(String attr)
        {
            return getFloat(attr, 0);
        }

        /**
         * Dotted names go through findValue and parseDouble; a lookup error such as a non-numeric
         * array index is printed and falls back to defVal. Plain names read the top-level key
         * directly.
         */
        @Override
        public float getFloat(String attr, float defVal)
        {
            if (attr.contains("."))
            {
                Object value = null;
                try
                {
                    value = findValue(attr, mAttrs);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return (float) parseDouble(value, defVal);
            }
            return (float) mAttrs.optDouble(attr, defVal);
        }

        /**
         * Numbers convert directly and strings are parsed; any other type, or text that does not
         * parse, gives defVal.
         */
        public static double parseDouble(Object value, double defVal)
        {
            if (null == value)
            {
                return defVal;
            }

            if (value instanceof Number)
            {
                return ((Number) value).doubleValue();
            }
            else if (value instanceof String)
            {
                try
                {
                    return Double.parseDouble(((String) value));
                }
                catch (NumberFormatException e)
                {
                    return defVal;
                }
            }
            else
            {
                return defVal;
            }
        }

        @Override
        public int getInt(String attr)
        {
            return getInt(attr, 0);
        }

        @Override
        public int getInt(String attr, int defVal)
        {
            if (attr.contains("."))
            {
                Object value = null;
                try
                {
                    value = findValue(attr, mAttrs);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return parseInt(value, defVal);
            }
            return mAttrs.optInt(attr, defVal);
        }

        /**
         * Strings are parsed as double and truncated toward zero, so "3.9" gives 3 and "-3.9"
         * gives -3.
         */
        public static int parseInt(Object value, int defVal)
        {
            if (null == value)
            {
                return defVal;
            }

            if (value instanceof Number)
            {
                return ((Number) value).intValue();
            }
            else if (value instanceof String)
            {
                try
                {
                    return (int) Double.parseDouble(((String) value));
                }
                catch (NumberFormatException e)
                {
                    return defVal;
                }
            }
            else
            {
                return defVal;
            }
        }

        /**
         * Unlike the scalar getters, this does not catch exceptions from findValue. Returns null
         * when the path does not lead to an array.
         */
        @Override
        public List<?> getList(String attr)
        {
            Object obj = findValue(attr, mAttrs);
            if (obj instanceof JsonArray2)
            {
                return ((JsonArray2) obj).toList();
            }

            return null;
        }

        @Override
        public long getLong(String attr, long defVal)
        {
            if (attr.contains("."))
            {
                Object value = null;
                try
                {
                    value = findValue(attr, mAttrs);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return parseLong(value, defVal);
            }
            return mAttrs.optLong(attr, defVal);
        }

        /**
         * Tries an exact long parse first so large values such as "9007199254740993" keep full
         * precision, then falls back to double with truncation, so "2.5" gives 2.
         */
        public static long parseLong(Object value, long defVal)
        {
            if (null == value)
            {
                return defVal;
            }

            if (value instanceof Number)
            {
                return ((Number) value).longValue();
            }
            else if (value instanceof String)
            {
                try
                {
                    return Long.parseLong(((String) value));
                }
                catch (Exception e)
                {
                    try
                    {
                        return (long) Double.parseDouble(((String) value));
                    }
                    catch (NumberFormatException e1)
                    {
                        return defVal;
                    }
                }
            }
            else
            {
                return defVal;
            }
        }

        /**
         * Returns null when the path does not lead to an object; exceptions from findValue
         * propagate.
         */
        @Override
        public Map<String, ?> getMap(String attr)
        {
            Object obj = findValue(attr, mAttrs);
            if (obj instanceof JsonObject2)
            {
                return ((JsonObject2) obj).toMap();
            }
            return null;
        }


        @Override
        public Object getObj(String attr)
        {
            return findValue(attr, mAttrs);
        }

        /**
         * Only the top-level keys of this object.
         */
        @Override
        public Iterator<String> nameSet()
        {
            return mAttrs.keys();
        }

        @Override
        public String getStr(String attr)
        {
            return getStr(attr, "");
        }

        @Override
        public float getDimen(String attr)
        {
            return getDimen(attr, 0f);
        }

        /**
         * Reads a dimension written as a number or with a "px" suffix and multiplies it by
         * mDimenScale. "auto" returns -2 unscaled. defVal is scaled too: with mDimenScale 2,
         * "12px" is cut to "12" and, if DimenUtils reads that as 12, the result is 24, while an
         * unreadable value gives defVal times 2.
         */
        @Override
        public float getDimen(String attr, float defVal)
        {
            String dimen = getStr(attr);
            if (null == dimen)
                return defVal;

            if ("auto".equals(dimen))
                return -2f;

            if (dimen.endsWith("px"))
            {
                try
                {
                    dimen = dimen.substring(0, dimen.length() - 2);
                }
                catch (NumberFormatException e)
                {
                    return defVal;
                }
            }

            Double value = DimenUtils.toDouble((Object) dimen);
            return (null == value ? defVal : value.floatValue()) * mDimenScale;
        }

        /**
         * Stores the int, then converts the previous value through DimenUtils, so the caller gets
         * the old dimension as an Integer.
         */
        public Integer setDimen(String name, int newDimen)
        {
            return DimenUtils.toInteger(set(name, newDimen));
        }

        /**
         * Dotted names resolve through findValue and are turned into text with toString, so a
         * nested object or a number comes back in string form; lookup errors are printed and give
         * defVal.
         */
        @Override
        public String getStr(String attr, String defVal)
        {
            if (attr.contains("."))
            {
                Object value = null;
                try
                {
                    value = findValue(attr, mAttrs);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (null == value)
                {
                    return defVal;
                }
                return value.toString();
            }
            return mAttrs.optString(attr, defVal);
        }

        /**
         * Writes a value by name or dotted path and returns the previous value. Along a path,
         * missing or null keys are created as objects, and a key followed by a numeric segment is
         * made an array; the last segment is then set in the object or array reached.
         */
        @Override
        public Object set(String name, Object newValue)
        {
            Object oldValue;
            // 支持自动创建JSONObject
            /**
             * set(path,12),而path为：bullet.normal.size<br>
             * 如果存在bullet和bullet.normal，预加存在为JSONObject,则设置bullet.normal.size为12<br>
             * 如果bullet不存在，则自动创建JSONObject，继而创建normal，size，再设置size为12<br>
             */
            if (name.contains("."))
            {
                Object currentValue = mAttrs;
                String[] keys = name.split("\\.");

                for (int i = 0; i < keys.length - 1; i++)
                {
                    String key = keys[i];
                    if (currentValue instanceof JsonObject2)
                    {
                        JsonObject2 joValue = ((JsonObject2) currentValue);
                        if (!joValue.has(key) || joValue.isNull(key))
                        {
                            try
                            {
                                joValue.put(key, new JsonObject2());
                            }
                            catch (JSONException ignored)
                            {
                            }
                        }

                        currentValue = joValue.opt(key);

                        //尝试转换成数组
                        try
                        {
                            String nextName = keys[i + 1];
                            Integer.parseInt(nextName);
                            // An existing non-array value here is replaced by an empty array, and
                            // what was stored is lost; "colors.3" makes colors an array.
                            if (!(currentValue instanceof JsonArray2))
                            {
                                currentValue = new JsonArray2();
                                joValue.put(key, currentValue);
                            }
                            continue;
                        }
                        catch (NumberFormatException ignored)
                        {
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            continue;
                        }

                        // In the same way, a primitive that stands where a further key is needed
                        // is overwritten by a new object.
                        if (!(currentValue instanceof JsonObject2))
                        {
                            currentValue = new JsonObject2();

                            try
                            {
                                joValue.put(key, currentValue);
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    else if (currentValue instanceof JsonArray2)
                    {
                        int index;

                        try
                        {
                            index = Integer.parseInt(key);
                        }
                        catch (NumberFormatException e)
                        {
                            throw new UnsupportedOperationException(key + " should be a number", e);
                        }

                        JsonArray2 jArray = (JsonArray2) currentValue;
                        // Array elements are not created along the way: if the element is missing
                        // or primitive, the next step throws UnsupportedOperationException.
                        currentValue = jArray.opt(index);
                    }
                    else
                    {
                        throw new UnsupportedOperationException(currentValue + " is not a JSONObject or JSONArray:" + key);
                    }
                }

                String key = keys[keys.length - 1];
                if (currentValue instanceof JsonObject2)
                {
                    JsonObject2 jo = ((JsonObject2) currentValue);
                    oldValue = jo.opt(key);
                    try
                    {

                        if (eq(oldValue, newValue))
                        {
                            return oldValue;
                        }

                        // Setting null removes the key instead of storing a JSON null.
                        if (newValue == null)
                        {
                            jo.remove(key);
                        }
                        else
                        {
                            jo.put(key, newValue);
                        }
                    }
                    catch (JSONException e)
                    {
                        jo.remove(key);
                    }
                }
                else if (currentValue instanceof JsonArray2)
                {
                    // Any JSONException from reading or writing this index is rethrown as a
                    // RuntimeException.
                    int index = Integer.parseInt(key);
                    JsonArray2 ja = (JsonArray2) currentValue;
                    try
                    {
                        oldValue = ja.get(index);
                        if (eq(oldValue, newValue))
                        {
                            return oldValue;
                        }
                        ja.put(index, newValue);
                    }
                    catch (JSONException e)
                    {
                        throw new RuntimeException("set(" + key + "," + newValue + ") failed");
                    }
                }
                else
                {
                    throw new UnsupportedOperationException(currentValue + " is not a JSONObject or JSONArray:" + key);
                }

            }
            else
            {
                oldValue = mAttrs.opt(name);
                try
                {
                    // Non-finite floats and doubles are dropped silently at the top level only,
                    // leaving the old value in place; dotted paths have no such check.
                    if (newValue instanceof Float)
                    {
                        if (Float.isNaN((Float) newValue) || Float.isInfinite((Float)
                                newValue))
                        {
                            return oldValue;
                        }
                    }
                    if (newValue instanceof Double)
                    {
                        if (Double.isNaN((Double) newValue) || Double.isInfinite((Double)
                                newValue))
                        {
                            return oldValue;
                        }
                    }

                    if (eq(oldValue, newValue))
                    {
                        return oldValue;
                    }

                    if (newValue == null)
                    {
                        mAttrs.remove(name);
                    }
                    else
                    {
                        mAttrs.put(name, newValue);
                    }
                }
                catch (JSONException e)
                {
                    // A failed top-level write goes to the crash reporter instead of being thrown,
                    // and the old value is still returned.
                    CrashReport.postCatchedException(
                            new RuntimeException("set(" + name + "," + newValue + ") failed", e));
                }
            }


            return oldValue;
        }

        /**
         * Affects only later getDimen calls; values already read are not rescaled.
         */
        @Override
        public void setDimenScale(float dimenScale)
        {
            this.mDimenScale = dimenScale;
        }

        @Override
        public String toString()
        {
            return mAttrs.toString();
        }
    }
}
