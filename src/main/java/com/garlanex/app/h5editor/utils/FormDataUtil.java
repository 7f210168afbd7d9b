package com.garlanex.app.h5editor.utils;

import com.garlanex.app.h5editor.data.FormItemAttrs;
import com.garlanex.app.postereditor.data.Attrs;
import com.garlanex.app.postereditor.data.ElementType;
import com.garlanex.app.util.json.JSONException;
import com.garlanex.app.util.json.JsonArray2;
import com.garlanex.app.util.json.JsonObject2;

import java.util.Iterator;

/**
 * Turns the older form elements ("eleform" with its qlist, "newForm" with its inputs) into the
 * "new-form" layout the editor renders and edits: items under "options" keyed by the ids listed in
 * "optionIds", position and colours under "style", button text in "btnName", success message in
 * "sucMsg". Members the layout does not name (id, index, animations, layer ...) are carried over.
 */
public final class FormDataUtil {

    private final JsonObject2 source;

    private FormDataUtil(JsonObject2 source) {
        this.source = source;
    }

    public static FormDataUtil from(JsonObject2 source) {
        return new FormDataUtil(source);
    }

    /**
     * An object holding the item under its own type and its "new-form" conversion under
     * "new-form".
     */
    public static JsonObject2 convert(JsonObject2 item) throws JSONException {
        JsonObject2 result = new JsonObject2();
        result.put(item.optString(Attrs.TYPE), item);
        result.put(ElementType.NEW_FORM2, from(item).buildForType(ElementType.NEW_FORM2));
        return result;
    }

    /**
     * The form in the layout of type. The source itself is returned when it already has that type;
     * only "new-form" is built from the other form types.
     */
    public JsonObject2 buildForType(String type) {
        if (type.equals(source.optString(Attrs.TYPE))) {
            return source;
        }
        if (!ElementType.NEW_FORM2.equals(type)) {
            throw new IllegalArgumentException("no conversion to " + type);
        }
        try {
            return buildNewForm();
        } catch (JSONException e) {
            // the source was read from JSON text, so its members can be written again
            throw new IllegalStateException(e);
        }
    }

    private JsonObject2 buildNewForm() throws JSONException {
        JsonObject2 form = new JsonObject2();
        for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
            String key = keys.next();
            form.put(key, source.opt(key));
        }
        form.put(Attrs.TYPE, ElementType.NEW_FORM2);
        String formId = source.optString("formId", source.optString(Attrs.ELE_FORM_FORM_ID));
        form.put("formId", formId);
        form.put(Attrs.ELE_FORM_FORM_ID, formId);
        form.put(Attrs.FORM_BTN_NAME, first(Attrs.FORM_BTN_NAME, Attrs.ELE_FORM_BTN_NAME));
        form.put(Attrs.FORM_SUC_MSG, first(Attrs.FORM_SUC_MSG, Attrs.ELE_FORM_SUC_MSG, Attrs.NEW_FORM_SUC_MSG));

        JsonObject2 style = source.optObject("style");
        if (style == null) {
            style = new JsonObject2();
            style.put("left", source.optDouble("left", 0));
            style.put("top", source.optDouble("top", 0));
            style.put("width", source.optDouble("w", 0));
            style.put("height", source.optDouble("h", 0));
            style.putOpt("color", source.opt("color"));
            style.putOpt(Attrs.ELE_FORM_FORM_COLOR, source.opt(Attrs.ELE_FORM_FORM_COLOR));
            form.put("style", style);
        }

        JsonArray2 items = source.optArray(Attrs.NEW_FORM_INPUTS);
        if (items == null) {
            items = source.optArray(Attrs.ELE_FORM_FORM_ITEMS);
        }
        JsonObject2 options = new JsonObject2();
        JsonArray2 optionIds = new JsonArray2();
        int count = items == null ? 0 : items.length();
        for (int i = 0; i < count; i++) {
            JsonObject2 item = items.optObject(i);
            if (item == null) {
                continue;
            }
            String id = String.valueOf(optionIds.length() + 1);
            options.put(id, buildItem(item, Integer.parseInt(id)));
            optionIds.add(id);
        }
        form.put(Attrs.FORM_OPTIONS, options);
        form.put("optionIds", optionIds);
        form.put("optionSlugId", optionIds.length() + 1);
        form.remove(Attrs.NEW_FORM_INPUTS);
        form.remove(Attrs.ELE_FORM_FORM_ITEMS);
        return form;
    }

    /** The first of the source's string members that is set and not empty, else "". */
    private String first(String... names) {
        for (String name : names) {
            String value = source.optString(name);
            if (!value.isEmpty()) {
                return value;
            }
        }
        return "";
    }

    /**
     * One form item in the new layout: the title under "name" (newForm calls it "str"), the kind
     * under "oType" (newForm: "oType" or "inputType", eleform: "type"), its old id kept as the
     * moduleId the server knows it by.
     */
    private static JsonObject2 buildItem(JsonObject2 item, int id) throws JSONException {
        JsonObject2 option = new JsonObject2();
        for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
            String key = keys.next();
            option.put(key, item.opt(key));
        }
        String name = item.optString(FormItemAttrs.NAME, item.optString("str"));
        option.put(FormItemAttrs.NAME, name);
        String oType = item.optString(FormItemAttrs.TYPE, item.optString(Attrs.NEW_FORM_INPUT_TYPE, item.optString("type")));
        option.put(FormItemAttrs.TYPE, itemType(oType));
        if (!item.has(FormItemAttrs.MODULE_ID)) {
            option.put(FormItemAttrs.MODULE_ID, item.optString("id", String.valueOf(id)));
        }
        option.put("id", id);
        option.put(FormItemAttrs.REQUIRED_FLAG, item.optBoolean(Attrs.ELE_FORM_ITEM_REQUIRED, false));
        return option;
    }

    /** The new layout's kind for an old one: kinds it knows stay, a multi-line text is a textbox. */
    private static String itemType(String type) {
        switch (type) {
            case FormItemAttrs.TYPE_TEXTBOX:
            case FormItemAttrs.TYPE_RADIO:
            case FormItemAttrs.TYPE_CHECKBOX:
            case FormItemAttrs.TYPE_IMG_RADIO:
            case FormItemAttrs.TYPE_IMG_CHECKBOX:
            case FormItemAttrs.TYPE_IMG_ADDON:
            case FormItemAttrs.TYPE_DRAPDOWN:
            case FormItemAttrs.TYPE_DATE:
            case FormItemAttrs.TYPE_ADDRESS:
                return type;
            case "textarea":
                return FormItemAttrs.TYPE_TEXTBOX;
            default:
                return FormItemAttrs.TYPE_TEXTFIELD;
        }
    }
}
