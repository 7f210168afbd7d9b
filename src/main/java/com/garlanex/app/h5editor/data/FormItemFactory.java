/*
 * Builds the default JSON for a new form item of a given type and gives the display name for each
 * type. createItem stores the type under FormItemAttrs.TYPE, a name, required flags, placeholder
 * text and preset options, plus a MODULE_ID taken from the clock in milliseconds; image choice
 * options each carry an image object from createDefaultOptionImg. Any failure while filling is
 * printed, logged, reported through Bugly's CrashReport and swallowed, so the caller gets back
 * whatever was put before the failure.
 */
package com.garlanex.app.h5editor.data;

import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.json.JSONException;
import com.garlanex.app.util.json.JsonArray2;
import com.garlanex.app.util.json.JsonObject2;
import com.tencent.bugly.crashreport.CrashReport;

public class FormItemFactory {

    private static final String TAG = "FormItemFactory";
    /**
     * An unrecognised type returns an empty object; a null type throws NullPointerException from
     * the string switch.
     */
    public static JsonObject2 createItem(String formType) {
        JsonObject2 jsonObj = new JsonObject2();
        // The text, choice and image-choice branches each cover two types and branch inside on the
        // exact type.
        switch (formType) {
            case FormItemAttrs.TYPE_TEXTFIELD:
            case FormItemAttrs.TYPE_TEXTBOX:
                try {
                    jsonObj.put(FormItemAttrs.TYPE, formType);
                    // Only the small text field also gets the TEST key.
                    jsonObj.put(FormItemAttrs.NAME, FormItemAttrs.TYPE_TEXTFIELD.equals(formType) ? "小文本框" : "大文本框");
                    jsonObj.put(FormItemAttrs.PLACE_HOLDER, "");
                    jsonObj.put(FormItemAttrs.REQUIRED_FLAG, false);
                    if (FormItemAttrs.TYPE_TEXTFIELD.equals(formType)) {
                        jsonObj.put(FormItemAttrs.TEST, "无验证");
                    }
                    // MODULE_ID is the current time in milliseconds, so two items made in the same
                    // millisecond get the same value.
                    jsonObj.put(FormItemAttrs.MODULE_ID, System.currentTimeMillis());
                } catch (Throwable e) {
                    e.printStackTrace();
                    Logger.logFailure(TAG, "添加表单文本框数据出错", e);
                    CrashReport.postCatchedException(e);
                }
                break;
            case FormItemAttrs.TYPE_RADIO:
            case FormItemAttrs.TYPE_CHECKBOX:
                try {
                    boolean isCheckBox = FormItemAttrs.TYPE_CHECKBOX.equals(formType);
                    jsonObj.put(FormItemAttrs.TYPE, formType);
                    jsonObj.put(FormItemAttrs.NAME, isCheckBox ? "多项选择" : "单项选择");
                    // Both plain choice types start required; the checkbox lays out two options
                    // per line, the radio one.
                    jsonObj.put(FormItemAttrs.REQUIRED_FLAG, true);
                    jsonObj.put(FormItemAttrs.NUM_EACH_LINE, isCheckBox ? 2 : 1);

                    JsonArray2 jsonArray2 = new JsonArray2();
                    // Chars from 'A' up to but not including 'E' give four text-only options, A to
                    // D.
                    for (char c = 'A'; c < 'E'; c++) {
                        JsonObject2 jsonObject2 = new JsonObject2();
                        jsonObject2.put(FormItemAttrs.OPTION_TEXT, "选项" + c);
                        jsonArray2.add(jsonObject2);
                    }
                    jsonObj.put(FormItemAttrs.OPTIONS, jsonArray2);
                    jsonObj.put(FormItemAttrs.MODULE_ID, System.currentTimeMillis());
                    if (isCheckBox) {
                        // For checkboxes the maximum selection equals the four options and the
                        // minimum is one.
                        jsonObj.put(FormItemAttrs.MOST, 4);
                        jsonObj.put(FormItemAttrs.LESS, 1);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    Logger.logFailure(TAG, "添加表单单项选择数据出错", e);
                    CrashReport.postCatchedException(e);
                }
                break;
            case FormItemAttrs.TYPE_IMG_CHECKBOX:
            case FormItemAttrs.TYPE_IMG_RADIO:
                try {
                    boolean isCheckBox = FormItemAttrs.TYPE_IMG_CHECKBOX.equals(formType);
                    jsonObj.put(FormItemAttrs.TYPE, formType);
                    jsonObj.put(FormItemAttrs.NAME, isCheckBox ? "图片多项选择" : "图片单项选择");
                    // Image choices always show two per line; only the checkbox variant sets MOST,
                    // LESS and REQUIRED_FLAG, so an image radio has no REQUIRED_FLAG key.
                    jsonObj.put(FormItemAttrs.NUM_EACH_LINE, 2);
                    jsonObj.put(FormItemAttrs.MODULE_ID, System.currentTimeMillis());
                    if (isCheckBox) {
                        jsonObj.put(FormItemAttrs.MOST, 2);
                        jsonObj.put(FormItemAttrs.LESS, 1);
                        jsonObj.put(FormItemAttrs.REQUIRED_FLAG, true);
                    }
                    JsonArray2 jsonArray2 = new JsonArray2();
                    // 'A' to 'C' exclusive gives two options, A and B, matching the checkbox
                    // maximum of 2; each gets its own new default image object.
                    for (char c = 'A'; c < 'C'; c++) {
                        JsonObject2 jsonObject2 = new JsonObject2();
                        jsonObject2.put(FormItemAttrs.OPTION_TEXT, "选项" + c);
                        jsonObject2.put(FormItemAttrs.OPTION_IMG, createDefaultOptionImg());
                        jsonArray2.add(jsonObject2);
                    }
                    jsonObj.put(FormItemAttrs.OPTIONS, jsonArray2);
                } catch (Throwable e) {
                    e.printStackTrace();
                    Logger.logFailure(TAG, "添加表单图片单项选择数据出错", e);
                    CrashReport.postCatchedException(e);
                }
                break;
            case FormItemAttrs.TYPE_DRAPDOWN:
                try {
                    jsonObj.put(FormItemAttrs.TYPE, formType);
                    jsonObj.put(FormItemAttrs.NAME, "下拉框");
                    jsonObj.put(FormItemAttrs.MODULE_ID, System.currentTimeMillis());
                    jsonObj.put(FormItemAttrs.REQUIRED_FLAG, true);
                    JsonArray2 jsonArray2 = new JsonArray2();
                    // 'A' to 'D' exclusive gives three dropdown options, A to C.
                    for (char c = 'A'; c < 'D'; c++) {
                        JsonObject2 jsonObject2 = new JsonObject2();
                        jsonObject2.put(FormItemAttrs.OPTION_TEXT, "选项" + c);
                        jsonArray2.add(jsonObject2);
                    }
                    jsonObj.put(FormItemAttrs.OPTIONS, jsonArray2);
                } catch (Throwable e) {
                    e.printStackTrace();
                    Logger.logFailure(TAG, "添加表单下拉框数据出错", e);
                    CrashReport.postCatchedException(e);
                }
                break;
            case FormItemAttrs.TYPE_DATE:
                try {
                    jsonObj.put(FormItemAttrs.TYPE, formType);
                    jsonObj.put(FormItemAttrs.NAME, "日期选择框");
                    jsonObj.put(FormItemAttrs.PLACE_HOLDER, "日期选择框");
                    jsonObj.put(FormItemAttrs.MODULE_ID, System.currentTimeMillis());
                    jsonObj.put(FormItemAttrs.DATE_SHOW_TIME, false);
                } catch (Throwable e) {
                    e.printStackTrace();
                    Logger.logFailure(TAG, "添加表单日期数据出错", e);
                    CrashReport.postCatchedException(e);
                }
                break;
            case FormItemAttrs.TYPE_ADDRESS:
                try {
                    // The address item starts with empty province, city and county and requires
                    // each of those three parts, but not the item as a whole nor the detail line.
                    jsonObj.put(FormItemAttrs.MODULE_ID, System.currentTimeMillis());
                    jsonObj.put(FormItemAttrs.TYPE, formType);
                    jsonObj.put(FormItemAttrs.ADDRESS_COUNTY, "");
                    jsonObj.put(FormItemAttrs.ADDRESS_CITY, "");
                    jsonObj.put(FormItemAttrs.NAME, "地址");
                    jsonObj.put(FormItemAttrs.REQUIRED_FLAG, false);
                    jsonObj.put(FormItemAttrs.ADDRESS_REQUIRE_COUNTY, true);
                    jsonObj.put(FormItemAttrs.ADDRESS_REQUIRE_CITY, true);
                    jsonObj.put(FormItemAttrs.ADDRESS_PROVINCE, "");
                    jsonObj.put(FormItemAttrs.PLACE_HOLDER, "请输入详细地址");
                    jsonObj.put(FormItemAttrs.ADDRESS_REQUIRE_PROVINCE, true);
                    jsonObj.put(FormItemAttrs.ADDRESS_REQUIRE_DETAIL, false);
                } catch (Throwable e) {
                    e.printStackTrace();
                    Logger.logFailure(TAG, "添加表单日期数据出错", e);
                    CrashReport.postCatchedException(e);
                }
                break;
            case FormItemAttrs.TYPE_IMG_ADDON:
                try {
                    jsonObj.put(FormItemAttrs.TYPE, formType);
                    jsonObj.put(FormItemAttrs.NAME, "图片附件");
                    jsonObj.put(FormItemAttrs.REQUIRED_FLAG, true);
                    // LESS 1 and MOST 10 bound the count, and OPTIONS starts as an empty array.
                    jsonObj.put(FormItemAttrs.LESS, 1);
                    jsonObj.put(FormItemAttrs.MOST, 10);
                    jsonObj.put(FormItemAttrs.OPTIONS, new JsonArray2());
                    jsonObj.put(FormItemAttrs.MODULE_ID, System.currentTimeMillis());
                } catch (Throwable e) {
                    e.printStackTrace();
                    Logger.logFailure(TAG, "添加表单图片附件数据出错", e);
                    CrashReport.postCatchedException(e);
                }
                break;
        }
        return jsonObj;
    }

    /**
     * Builds a 500 by 500 default image whose crop starts at 0,0 and spans the full 500 by 500, so
     * nothing is cut off, with defaultImg set true. A JSONException from put propagates to
     * createItem, whose catch absorbs it.
     */
    public static JsonObject2 createDefaultOptionImg() throws JSONException {
        JsonObject2 img = new JsonObject2();
        JsonObject2 style = new JsonObject2();
        JsonObject2 data = new JsonObject2();
        style.put("width", 500);
        style.put("height", 500);
        data.put("x", 0);
        data.put("y", 0);
        data.put("w", 500);
        data.put("h", 500);
        img.put("originWidth", 500);
        img.put("defaultImg", true);
        img.put("picId", "https://img2.assets.example/assets/usual/new-form-img-select-default.png");
        img.put("inLeft", 0);
        img.put("originHeight", 500);
        img.put("inTop", 0);
        img.put("style", style);
        img.put("scaleHeight", 500);
        img.put("subType", "form");
        img.put("cropData", data);
        img.put("type", "img");
        img.put("scaleWidth", 500);
        return img;
    }

    /**
     * Returns the same names createItem stores, except for the date type, whose name here is
     * shorter than the one createItem uses; an unknown type gives an empty string and null throws
     * NullPointerException.
     */
    public static String getFormTypeName(String formType) {
        String name = "";
        switch (formType) {
            case FormItemAttrs.TYPE_CHECKBOX:
                name = "多项选择";
                break;
            case FormItemAttrs.TYPE_RADIO:
                name = "单项选择";
                break;
            case FormItemAttrs.TYPE_DATE:
                name = "日期";
                break;
            case FormItemAttrs.TYPE_IMG_RADIO:
                name = "图片单项选择";
                break;
            case FormItemAttrs.TYPE_TEXTBOX:
                name = "大文本框";
                break;
            case FormItemAttrs.TYPE_IMG_CHECKBOX:
                name = "图片多项选择";
                break;
            case FormItemAttrs.TYPE_ADDRESS:
                name = "地址";
                break;
            case FormItemAttrs.TYPE_DRAPDOWN:
                name = "下拉框";
                break;
            case FormItemAttrs.TYPE_TEXTFIELD:
                name = "小文本框";
                break;
            case FormItemAttrs.TYPE_IMG_ADDON:
                name = "图片附件";
                break;
        }
        return name;
    }
}
