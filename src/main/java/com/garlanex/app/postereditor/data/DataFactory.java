/*
 * Builds the editor's data objects from template JSON: single elements, pages and whole projects.
 * createElement(JsonObject2) reads the "type" field and normalises some older JSON shapes in
 * place. It then picks the ElementData subclass, fills in default link info, and calls init() on
 * any element it made. The String overload creates a blank element for a few types only. The page
 * and project builders attach the project, initialise the data and scale it so the page width
 * matches the target width, updating the global design scale to match. Several branches edit the
 * caller's JsonObject2 directly, so the source object changes as a side effect.
 */
package com.garlanex.app.postereditor.data;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.garlanex.app.config.DimenConstants;
import com.garlanex.app.h5editor.data.CompareElementData;
import com.garlanex.app.h5editor.data.ElementGroup;
import com.garlanex.app.h5editor.data.PhoneLockData;
import com.garlanex.app.h5editor.data.SlideElementData;
import com.garlanex.app.h5editor.data.VoiceData;
import com.garlanex.app.h5editor.data.VoteElementData;
import com.garlanex.app.h5editor.utils.FormDataUtil;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.model.EditorModel;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.json.JSONException;
import com.garlanex.app.util.json.JsonObject2;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

public class DataFactory {

    private static final String TAG = "DataFactory";

    /**
     * Adds a linkInfo object only when the element has none; an existing linkInfo is left
     * untouched. A non-empty imgUrl gives an open link pointing at that URL, and no imgUrl gives a
     * closed link with an empty URL. Both cases use linkType "link" and linkPage 1. Any failure,
     * including a linkInfo that is not a JsonObject2 and so fails the cast, is caught and logged,
     * and the element keeps whatever it had.
     */
    private static void addImageLinkInfo(ElementData element) {
        JsonObject2 j = new JsonObject2();
        try {
            String imgUrl = element.getAttrs().getStr("imgUrl");  // 网络图片链接
            JsonObject2 linkInfo = (JsonObject2) element.getAttrs()
                    .getObj("linkInfo");
            if (!TextUtils.isEmpty(imgUrl) && linkInfo == null) {
                j.putValue("openLink", true);
                j.putString("linkType", "link");
                j.putString("linkUrl", imgUrl);
                j.putValue("linkPage", 1);
                element.getAttrs().set("linkInfo", j);
            } else if (linkInfo == null
                    && TextUtils.isEmpty(imgUrl)) {
                // 设置默认值
                j.putValue("openLink", false);
                j.putString("linkType", "link");
                j.putString("linkUrl", "");
                j.putValue("linkPage", 1);
                element.getAttrs().set("linkInfo", j);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError(TAG, e.toString());
        }

    }

    /**
     * Text-style counterpart of addImageLinkInfo: when linkInfo is absent it always writes the
     * closed default link, because there is no URL attribute to open. An existing linkInfo is kept
     * as is.
     */
    private static void addTextLinkInfo(ElementData element) {
        JsonObject2 j = new JsonObject2();
        try {
            JsonObject2 linkInfo = (JsonObject2) element.getAttrs()
                    .getObj("linkInfo");
            if (linkInfo== null) {
                j.putValue("openLink", false);
                j.putString("linkType", "link");
                j.putString("linkUrl","");
                j.putValue("linkPage", 1);
                element.getAttrs().set("linkInfo", j);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError(TAG, e.toString());
        }
    }

    /**
     * 根据源json构造一个新的ElementData
     *
     * @param jsonpData
     */
    @Nullable
    public static ElementData createElement(JsonObject2 jsonpData) {
        // A missing or empty "type" makes the method return null without building anything, so
        // callers must handle null.
        String type = jsonpData.optString("type");
        if (type == null || type.length() == 0) {
            return null;
        }

        ElementData element = null;
        switch (type) {
            case ElementType.IMAGE:
                element = new PicElementData(jsonpData);

                float imgW = element.getAttrs().getFloat("w");
                float imgH = element.getAttrs().getFloat("h");

                element.getAttrs().getStr("picid", "");

                // 编辑状态下尺寸过小的图片加锁
                if (EditorHelper.isEditorActive()) {
                    // Only while the editor is active, a picture narrower or shorter than 20 units
                    // is locked; for example 15 by 200 is locked, while 20 by 20 is not.
                    if (imgW < 20.0F || imgH < 20.0F) {
                        element.getAttrs().set("layer.isLock", true);
                    }
                }

                addImageLinkInfo(element);

                break;

            case ElementType.SHAPE:
                element = new ElementData(jsonpData);

                addTextLinkInfo(element);
                break;

            case ElementType.SLIDE:
            case ElementType.NEW_SLIDE:
                //老版滑动图片：把 height/width/picHeight 统一转为 h/w
                if ("slide".equals(type)) {
                    try {
                        if (TextUtils.isEmpty(jsonpData.optString("h"))) {
                            jsonpData.put("h", jsonpData.optString("height"));
                            jsonpData.remove("height");
                        }
                        if (TextUtils.isEmpty(jsonpData.optString("w"))) {
                            jsonpData.put("w", jsonpData.optString("width"));
                            jsonpData.remove("width");
                        }
                        // picHeight wins over height: for {height: 300, picHeight: 250}, h is
                        // first set to 300 and then overwritten with 250.
                        if (!TextUtils.isEmpty(jsonpData.optString("picHeight"))) {
                            jsonpData.put("h", jsonpData.optString("picHeight"));
                            jsonpData.remove("picHeight");
                        }
                        // Retyping the JSON as newSlide means a second pass over the same object
                        // skips the legacy conversion.
                        jsonpData.put("type", ElementType.NEW_SLIDE);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                element = new SlideElementData(jsonpData);
                break;

            case ElementType.FINGER_PRINT:
                element = new ElementData(jsonpData);
                break;

            case ElementType.GLASS_BREAK:
                element = new PicElementData(jsonpData);
                break;

            case ElementType.TEXT:
            case ElementType.P_TEXT:
                try {
                    jsonpData.putString("fontVersion", "20170906");
                    // Both "text" and "ptext" end up stored as ptext with a fixed fontVersion, so
                    // later code sees one text type.
                    jsonpData.put("type", ElementType.P_TEXT);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                element = new ElementData(jsonpData);

                addTextLinkInfo(element);
                break;
            case ElementType.P_ERASER:
                element = new PicElementData(jsonpData);
                break;
            case ElementType.MAP:
                element = new ElementData(jsonpData);
                break;

            case ElementType.COUNTDOWN:
                try {
                    // A countdown with no w or h borrows selfW or selfH, and only when that
                    // fallback is present. A non-empty existing value is never replaced.
                    if (TextUtils.isEmpty(jsonpData.optString("w"))
                            && !TextUtils.isEmpty(jsonpData.optString("selfW"))) {
                        jsonpData.put("w", jsonpData.opt("selfW"));
                    }
                    if (TextUtils.isEmpty(jsonpData.optString("h"))
                            && !TextUtils.isEmpty(jsonpData.optString("selfH"))) {
                        jsonpData.put("h", jsonpData.opt("selfH"));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    Logger.logException(TAG, "\u8bbe\u7f6e\u5012\u8ba1\u65f6\u6570\u636e\u51fa\u9519", e);
                }
                element = new ElementData(jsonpData);
                break;

            case ElementType.LINK_BTN:
                //把 con 的内容复制到 text
                try {
                    // No break follows, so execution falls through into the LINK_BUTTON case after
                    // copying con into text.
                    jsonpData.put("text", jsonpData.opt("con"));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            case ElementType.LINK_BUTTON:
                // The link info is rebuilt from "url" every time, replacing any linkInfo already
                // in the JSON. This differs from the pic and text helpers, which keep an existing
                // one.
                element = new ElementData(jsonpData);

                // 根据 url 设置按钮的链接信息
                String buttonUrl = element.getAttrs().getStr("url");
                JsonObject2 buttonLinkInfo = new JsonObject2();
                try {
                    if (!TextUtils.isEmpty(buttonUrl)) {
                        buttonLinkInfo.putValue("openLink", true);
                        buttonLinkInfo.putString("linkType", "link");
                        buttonLinkInfo.putString("linkUrl", buttonUrl);
                        buttonLinkInfo.putValue("linkPage", 1);
                    } else {
                        buttonLinkInfo.putValue("openLink", false);
                        buttonLinkInfo.putString("linkType", "link");
                        buttonLinkInfo.putString("linkUrl", "");
                        buttonLinkInfo.putValue("linkPage", 1);
                    }
                    element.getAttrs().set("linkInfo", buttonLinkInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case ElementType.PHONE_CALL_BUTTON:
                element = new ElementData(jsonpData);
                break;

            case ElementType.INTER_ACTION_BUTTON:
                try {
                    // A missing or non-positive width is derived from the height and truncated to
                    // an int. For example, h = 45 gives 45 × 2.3 ≈ 103.5, so w = 103. With no h
                    // either, w becomes 0.
                    if (jsonpData.optDouble("w", 0) <= 0) {
                        //宽度为0时 按高度的2.3倍赋予宽度
                        jsonpData.put("w", (int) (jsonpData.optDouble("h", 0) * 2.3));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                element = new ElementData(jsonpData);

                break;

            case ElementType.LOTTERY_TIGER:
            case ElementType.LOTTERY_SCRATCH:
            case ElementType.RELAY:
                element = new ElementData(jsonpData);
                break;
            case ElementType.VOTE:
                element = new VoteElementData(jsonpData);
                break;
            case ElementType.VIDEO:
                element = new ElementData(jsonpData);
                break;

            case ElementType.EXAM_GROUP:
                element = new ElementGroup(jsonpData);
                break;
            // Group and "bg" entries deliberately produce no element, so the caller receives null
            // for them.
            case ElementType.GROUP:
                element = null;
                break;

            case ElementType.NEW_FORM2:
            case ElementType.OLD_FORM:
            case ElementType.NEW_FORM:
                // All three form variants are converted to the NEW_FORM2 layout, and the element
                // is built from the converted object rather than from jsonpData.
                JsonObject2 jsonObject2 = FormDataUtil.from(jsonpData).buildForType(ElementType.NEW_FORM2);
                String mkweixinnickname = "";
                String mkcity = "";
                long now = System.currentTimeMillis();
                // weixinInfo 缺少字段时用时间戳补全
                try {
                    JsonObject2 weixinInfo = jsonObject2.optObject("weixinInfo");
                    if (weixinInfo == null) {
                        weixinInfo = new JsonObject2();
                        // The timestamp placeholders are kept distinct: the addition happens
                        // before the string concatenation, so with now = 1000 the nickname field
                        // becomes "1000" and city becomes "1001".
                        weixinInfo.put("nicknameAndthumb", now + "");
                        weixinInfo.put("city", now + 1 + "");
                        jsonObject2.put("weixinInfo", weixinInfo);
                    } else {
                        mkweixinnickname = weixinInfo.optString("nicknameAndthumb");
                        mkcity = weixinInfo.optString("city");
                        if (TextUtils.isEmpty(mkweixinnickname))
                            weixinInfo.put("nicknameAndthumb", now + "");
                        if (TextUtils.isEmpty(mkcity))
                            weixinInfo.put("city", now + 1 + "");
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                    // The failure is reported to the crash reporter, and the element is still
                    // built from whatever state jsonObject2 reached.
                    CrashReport.postCatchedException(e);
                }
                element = new ElementData(jsonObject2);
                break;

            case "bg":
                element = null;
                break;
            case ElementType.EXAM_RESULT:
            case ElementType.EXAM:
                new ElementData(jsonpData);
                element = new ElementData(jsonpData);
                // Exam-type elements, phone_call elements and any unrecognised type are flagged
                // special.
                element.setSpecial(true);
                break;

            case ElementType.PHONE_CALL:
                element = new ElementData(jsonpData);
                element.setSpecial(true);
                break;

            case ElementType.COMPARISON:
                element = new CompareElementData(jsonpData);
                break;

            case ElementType.PHONE_SOUND:
                element = new VoiceData(jsonpData);
                break;

            case ElementType.PHONE_LOCK:
                element = new PhoneLockData(jsonpData);
                break;

            // Unknown types still produce a plain element instead of null, so new element kinds
            // are carried through rather than dropped.
            default:
                element = new ElementData(jsonpData);
                element.setSpecial(true);
                break;

        }

        // init() runs only after all JSON edits above, so it sees the normalised data.
        if (element != null) {
            element.init();
        }

        return element;
    }

    /**
     * Creates an empty element holding only its type. The type must be non-null, because switching
     * on a null String throws.
     */
    public static ElementData createElement(String type) {
        JsonObject2 jsonObject = new JsonObject2();
        try {
            jsonObject.putString("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ElementData element = null;
        // Only video, pic, ptext and pshape are supported here; any other type returns null.
        // Unlike the JSON overload, video is built as a PicElementData.
        switch (type) {
            case ElementType.VIDEO:
                element = new PicElementData(jsonObject);
                break;

            case ElementType.IMAGE:
                element = new PicElementData(jsonObject);
                addImageLinkInfo(element);
                break;

            case ElementType.P_TEXT:
                try {
                    jsonObject.putString("fontVersion", "20170906");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                element = new ElementData(jsonObject);
                addTextLinkInfo(element);
                break;

            case ElementType.SHAPE:
                element = new ElementData(jsonObject);
                addTextLinkInfo(element);
                break;

            default:
                break;

        }

        if (element != null) {
            element.init();
        }

        return element;
    }

    /**
     * 创建一页并返回
     *
     * @param width
     * @param height
     * @param data
     */
    public static PageData createPage(int width, int height, ProjectData data) {
        // The page starts from an empty JSON with only its size set, and this overload does not
        // call init().
        PageData page = new PageData(new JsonObject2(), width);
        page.getAttrs().set("size.width", width);
        page.getAttrs().set("size.height", height);
        page.setProjectData(data);
        return page;
    }

    /**
     * Builds a project in edit mode from the model. It applies bleed printing in pixels and the
     * "captures" list from the model's extra data, then caps the page count at initPageCount
     * before init().
     */
    public static ProjectData createProjectData(int initPageCount, EditorModel model, JsonObject2 source) {
        ProjectData data = new ProjectData(source, 0, model.getEditType());
        data.setBleedPrinting(model.getSpecDetail().getBleedPrintingPx());
        if (model != null) {
            data.setCaptures((ArrayList) model.getExtraData()
                    .get("captures"));
        }
        // The maximum page count is set before init(), so initialisation sees it.
        data.setMaxPage(initPageCount);
        data.init();
        return data;
    }

    /**
     * 根据源json构造一个新的PageData
     *
     * @param source
     */
    public static PageData createPage(JsonObject2 source, int width, ProjectData data) {
        // Order matters: project data must be attached before init(), and child indexes are
        // assigned after init() and before scaling.
        PageData page = new PageData(source, width);
        page.setProjectData(data);
        page.init();
        page.initChildrenIndexes();

        //计算和缩放比例
        float pageWidth = page.getPageWidth();
        // The scale is the target width over the design width. For example, a 640-wide design
        // shown at 1080 gives a scale of 1.6875.
        float scale = width / pageWidth;
        page.scale(scale);

        // Updates the shared design scale as well, so other code reading DimenConstants matches
        // this page.
        DimenConstants.updateDesignScale(width, pageWidth);

        return page;
    }

    /**
     * Builds a project whose pages are all scaled by the ratio of maxWidth to the first page's
     * width. For example, maxWidth 720 over a 640-wide page gives 1.125.
     */
    public static ProjectData createProjectData(EditorModel model, JsonObject2 source, int maxWidth) {
        ProjectData data = new ProjectData(source, maxWidth);
        if (model != null) {
            data.setCaptures((ArrayList) model.getExtraData()
                    .get("captures"));
        }
        data.init();

        //计算和缩放比例
        if (data.getPageCount() > 0) {
            PageData firstPage = data.getPageAt(0);
            float pageWidth = firstPage.getPageWidth();
            DimenConstants.updateDesignScale(maxWidth, pageWidth);
            float scale = maxWidth / pageWidth;
            data.scale(scale);
        }

        return data;
    }
}
