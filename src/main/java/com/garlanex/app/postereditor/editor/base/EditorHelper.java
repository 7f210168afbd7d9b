/*
 * EditorHelper is a static toolbox that opens templates and saved works in the right editor, and
 * holds the editing helpers those editors share. Opening a template runs openTemplate →
 * loadCapturesAndOpen (optional) → loadAuthorityAndOpen → openTemplateWithSpec →
 * openEditorWithSpec. Opening a work runs openWork → openProject → openWorkWithSpec. Each chain
 * first finds a SpecDetail on the server, by spec id, size id or the first page's pixel size.
 * Process-wide static state lives here: an element id counter, an editor-active flag, controllers
 * keyed by a context's hash, a lazily made shared-params map and one voteSetting that all vote
 * elements share. Geometry helpers read and write position under "style.*" keys for "new-form"
 * elements and under plain keys for everything else.
 */
package com.garlanex.app.postereditor.editor.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.SPUtils;
import com.common.base.router.core.Router;
import com.common.base.router.core.RouterManager;
import com.common.base.router.services.templates.MaterialPurchase;
import com.common.base.template.bean.Font;
import com.common.base.template.bean.MyProjectModel;
import com.common.base.template.bean.TemplateModel;
import com.common.core.gson.GsonHolder;
import com.google.gson.reflect.TypeToken;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.h5editor.data.ElementGroup;
import com.garlanex.app.h5editor.data.Spec;
import com.garlanex.app.h5editor.data.SpecDetail;
import com.garlanex.app.h5editor.ui.activity.H5EditorActivity;
import com.garlanex.app.h5editor.utils.ElementBounds;
import com.garlanex.app.materialstore.purchase.data.MaterialsPurchaseRepository;
import com.garlanex.app.neteditor.NetEditorActivity;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.DataFactory;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.data.ProjectData;
import com.garlanex.app.postereditor.editor.EditorCallbacks;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.editor.EditorControllerImpl;
import com.garlanex.app.postereditor.mission.FontMission;
import com.garlanex.app.postereditor.mission.MyProjectDataMission;
import com.garlanex.app.postereditor.model.EditorModel;
import com.garlanex.app.postereditor.presenter.EditorStatistics;
import com.garlanex.app.postereditor.ui.activity.PosterEditorActivity;
import com.garlanex.app.util.EventTracker;
import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.http.ApiConfig;
import com.garlanex.app.util.http.HttpApi;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.http.HttpDownloader;
import com.garlanex.app.util.http.HttpManager;
import com.garlanex.app.util.http.StringLoadCallback;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.util.http.transformer.HttpResultTransformer;
import com.garlanex.app.util.json.JsonArray2;
import com.garlanex.app.util.json.JsonObject2;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.model.BaseDataModel;
import com.garlanex.app.util.model.BaseDataModelV5;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.event.RxSchedulers;
import com.garlanex.app.view.createproject.util.MakaUtil;
import com.garlanex.app.webeditor.controller.H5EditorController;
import com.garlanex.store.ui.search.ForwardTracker;
import com.garlanex.user.LoginProvider;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.vip.AuthoritiesModel;
import com.garlanex.work.CannotEditDialogFragment;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so every field below lives as long as the process, not as long as one
 * editor screen. Only release resets the per-screen parts.
 */
public class EditorHelper {
    private static final String TAG = "EditorHelper";
    /**
     * nextId returns the current value and then increments it, so the first id handed out is 1.
     * After resetIdCounter the next id is 0.
     */
    private static int idCounter = 1;
    /**
     * Set through setEditorActive and cleared by release. Nothing in this class reads it except
     * isEditorActive.
     */
    private static boolean editorActive;
    /**
     * Holds one controller per context, keyed by String.valueOf(context.hashCode()).
     * createController overwrites an existing entry for the same key. Entries stay, together with
     * the context their controller was given, until release is called with that same context.
     */
    private static HashMap<String, EditorController> controllers = new HashMap<>();

    /**
     * The index positions matter: getPositionKeys picks entries 1, 3 and 4 (left, width, height)
     * from both this array and STYLE_ATTR_KEYS, so the two arrays must keep the same order.
     */
    public static final String[] DEFAULT_ATTR_KEYS = new String[]{"rotate", "left", "top", "w", "h"};
    /**
     * Parallel to DEFAULT_ATTR_KEYS, one entry for one entry, but with the style-prefixed keys
     * that "new-form" elements use.
     */
    public static final String[] STYLE_ATTR_KEYS = new String[]{"rotate", "style.left", "style.top", "style.width", "style.height"};
    /**
     * Used for ptext snapshots. It has "ftsize" in front, so its indices are shifted by one
     * against the other two arrays and must not be used with getPositionKeys' positions.
     */
    public static final String[] FONT_ATTR_KEYS = new String[]{"ftsize", "rotate", "left", "top", "w", "h"};

    /**
     * Not synchronized, so ids are only unique when the calls stay on one thread.
     */
    public static int nextId() {
        return idCounter++;
    }

    /**
     * The order of the replacements matters. Tags are removed before entities are decoded, so a
     * decoded "&lt;span&gt;" stays as text. "&amp;" is decoded last, so "&amp;lt;" ends as "&lt;"
     * and not "<". Example: "<div><span style=x>a&amp;b</span><br/>c</div>" becomes "a&b\nc". Null
     * input gives "".
     */
    public static CharSequence stripHtml(String html) {
        if (html == null) {
            return "";
        }

        html = MakaUtil.getHtml(html);
        html = html.replaceAll("</?div>", "");
        // The character class [^<>]* stops the match at the span's own closing '>', so attributes
        // such as style=... are removed together with the tag, and text that follows is not eaten.
        html = html.replaceAll("<span[^<>]*>", "");
        html = html.replaceAll("</span>", "");
        html = html.replaceAll("</br>", "");
        // Matches both "<br>" and "<br/>". "</br>" has already been removed by the previous step
        // and so does not become a newline.
        html = html.replaceAll("<br/?>", "\n");
        html = html.replaceAll("&lt;", "<");
        html = html.replaceAll("&gt;", ">");
        html = html.replaceAll("&nbsp;", " ");
        html = html.replaceAll("&amp;", "&");

        return html;
    }

    public static boolean isEditorActive() {
        return editorActive;
    }

    public static boolean isPicType(String type) {
        return "pic".equals(type);
    }

    public static boolean isPicElement(ElementData data) {
        return data != null && "pic".equals(data.getType());
    }

    public static boolean isPtextElement(ElementData data) {
        return data != null && "ptext".equals(data.getType());
    }

    /**
     * The context must be the same object, or at least have the same hashCode, that was passed to
     * createController, or the controller stays in the map. The shared-params map is cleared and
     * dropped, and the next getSharedParams or putShared makes a fresh empty one. voteSetting is
     * not reset here.
     */
    public static void release(Context context) {
        controllers.remove(String.valueOf(context.hashCode()));
        if (sharedParams != null) {
            sharedParams.clear();
            sharedParams = null;
        }
        editorActive = false;
    }

    /**
     * Template entry point. It checks input and login, then picks the opening path by template
     * type. The activity must be a FragmentActivity, because the login and dialog paths cast to
     * it.
     */
    public static void openTemplate(final Activity activity, final TemplateModel templateModel, @NonNull String fromTag) {

        // An empty or null tag is replaced by a fixed default, so the later steps always get a
        // non-empty fromTag.
        if (TextUtils.isEmpty(fromTag)) {
            fromTag = "我的模版";
        }
        // A null template returns without any message to the user.
        if (templateModel == null) {
            return;
        }
        // When the user is not logged in, the login screen opens and this request ends. The user
        // has to call again after logging in.
        if (!DefaultUserRepo.getInstance().isLogin()) {
            LoginProvider.openLogin((FragmentActivity) activity, "模版详情");
            return;
        }
        final String type = templateModel.getType();
        // A switch on a String throws NullPointerException when getType() returns null, so a
        // template without a type fails here.
        switch (type) {
            // Poster templates skip the capture fetch and go straight to the authority step.
            case "poster": {
                loadAuthorityAndOpen(activity, templateModel, fromTag);
                break;
            }
            // "maka", "video" and the default branch all do the same thing: fetch captures, then
            // continue through openTemplateDirect to the authority step.
            case "maka":
            case "video": {
                loadCapturesAndOpen(activity, templateModel, fromTag);
                break;
            }
            // This type never opens an editor. It only shows the dialog with the fixed message.
            case "danye640": {
                CannotEditDialogFragment.Companion.newInstance(
                        "APP暂不支持该品类编辑，可先收藏模版后使用电脑登录官网www.poster-editor.example进行编辑使用")
                        .show(((FragmentActivity) activity).getSupportFragmentManager(),
                                "CannotEditDialogFragment");
                break;
            }
            default: {
                loadCapturesAndOpen(activity, templateModel, fromTag);
                break;
            }
        }
    }

    /**
     * Returns the crop in original-image pixels as (left, top, right, bottom). When no crop is
     * stored, it derives one from the inner-rect attributes and writes it back as cropData.*, so
     * this call changes attrs and later calls read the stored values. Example: orgWidth 1000, w
     * 200, h 100, inw 500, inleft -100, intop -50 gives crop (200, 100, 600, 300).
     */
    public static RectF getCropRect(ElementData data) {
        DataAttrs attrs = data.getAttrs();
        float cropLeft = attrs.getFloat("cropData.left", 0);
        float cropTop = attrs.getFloat("cropData.top", 0);
        float cropWidth = attrs.getFloat("cropData.width", 0);
        float cropHeight = attrs.getFloat("cropData.height", 0);
        // Only an all-zero crop counts as missing. A crop at (0,0) with a nonzero size is kept as
        // stored.
        if (cropLeft == 0 && cropTop == 0 && cropWidth == 0 && cropHeight == 0) {
            float orgWidth = attrs.getFloat("orgWidth");
            float orgHeight = attrs.getFloat("orgHeight");
            float width = attrs.getFloat("w");
            float height = attrs.getFloat("h");
            // A missing or "auto" inner size means the image is shown at its original size, so inw
            // and inh are set to orgWidth and orgHeight. These values are also written back into
            // attrs.
            if ("auto".equals(attrs.getStr("inh")) || attrs.getStr("inh") == null) {
                attrs.set("inh", orgHeight);
            }
            if ("auto".equals(attrs.getStr("inw")) || attrs.getStr("inw") == null) {
                attrs.set("inw", orgWidth);
            }
            float inw = attrs.getFloat("inw");
            float inh = attrs.getFloat("inh");
            float inleft = attrs.getFloat("inleft");
            float intop = attrs.getFloat("intop");
            // Positive offsets are turned negative, so inleft 100 and inleft -100 give the same
            // crop. computeRectTransform expects offsets of zero or less.
            inleft = inleft > 0 ? -1 * inleft : inleft;
            intop = intop > 0 ? -1 * intop : intop;

            // If inw or orgWidth is 0, the scale there is 0 or infinite, and the crop made from it
            // is not finite.
            RectF cropRect = computeRectTransform(orgWidth, orgHeight, width, height, inleft, intop, inw, inh);
            cropLeft = cropRect.left;
            attrs.set("cropData.left", cropLeft);
            cropTop = cropRect.top;
            attrs.set("cropData.top", cropTop);
            cropWidth = cropRect.width();
            attrs.set("cropData.width", cropWidth);
            cropHeight = cropRect.height();
            attrs.set("cropData.height", cropHeight);
        }
        return new RectF(cropLeft, cropTop, cropLeft + cropWidth, cropTop + cropHeight);
    }

    public static boolean isPtextType(String type) {
        return "ptext".equals(type);
    }

    /**
     * 如果是新组件，组件位置和变换，从style中读取和修改。
     */
    public static boolean isNewForm(DataAttrs attrs) {
        return "new-form".equals(attrs.getStr("type"));
    }

    public static void setEditorActive(boolean editorActive) {
        EditorHelper.editorActive = editorActive;
    }

    /**
     * Sets the counter to 0, not to its starting value 1, so the first id after a reset is 0.
     */
    public static void resetIdCounter() {
        EditorHelper.idCounter = 0;
    }

    /**
     * Reads only the stored cropData.* values, with no fallback. A missing crop gives an empty
     * rect at (0,0). Use getCropRect to derive and store one.
     */
    public static RectF getCropRectFromAttrs(DataAttrs attrs) {
        float cropLeft = attrs.getFloat("cropData.left", 0);
        float cropTop = attrs.getFloat("cropData.top", 0);
        float cropWidth = attrs.getFloat("cropData.width", 0);
        float cropHeight = attrs.getFloat("cropData.height", 0);
        return new RectF(cropLeft, cropTop, cropLeft + cropWidth, cropTop + cropHeight);
    }

    /**
     * Only the exact type "new-form" selects the style keys. "newForm" and "eleform" get the plain
     * keys here, although copyElement and refreshElementIds treat them like "new-form".
     */
    public static String[] getKeysForType(String type) {
        if ("new-form".equals(type)) {
            return STYLE_ATTR_KEYS;
        } else {
            return DEFAULT_ATTR_KEYS;
        }
    }

    /**
     * Returns null when createController was never called for this context, or after release.
     */
    public static EditorController getController(Context context) {
        return controllers.get(String.valueOf(context.hashCode()));
    }

    /**
     * Only the event "poster" gives an EditorControllerImpl. Any other value, null included, gives
     * an H5EditorController. The new controller replaces any earlier one registered under the same
     * context hash.
     */
    public static EditorController createController(String event, Context context, EditorCallbacks service) {
        EditorController controller;
        if ("poster".equals(event)) {
            controller = new EditorControllerImpl(context, service);
        } else {
            controller = new H5EditorController(context, service);
        }
        controllers.put(String.valueOf(context.hashCode()), controller);
        return controller;
    }

    /**
     * Spec lookup order: spec id, then size (falling back to sizeId when size is 0), then the
     * width and height of the first page's "size" in pdata, truncated to int. A pdata parse
     * failure shows a toast, and nothing opens.
     */
    public static void openProject(final Activity activity, final MyProjectModel model) {
        int spec = model.getSpec();
        int size = model.getSize();
        // A size of 0 means no size, so the sizeId field is tried next. If both are 0 and spec is
        // 0, the pixel-size path below is used.
        if (size == 0) {
            size = model.getSizeId();
        }
        if (spec == 0) {
            if (size != 0) {
                // The request runs on the io scheduler and the result arrives on the main thread.
                // The SpecDetail passed on may be null, and openWorkWithSpec then falls back to
                // the spec inside pdata.
                MakaApplicationLike.getHttpApi().getSpecDetailBySizeId(size).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new HttpObserver<BaseDataModelV5<SpecDetail>>() {
                    @Override
                    public void next(BaseDataModelV5<SpecDetail> stringBaseDataModel) {
                        openWorkWithSpec(activity, model, stringBaseDataModel.getData());
                    }

                    @Override
                    public void error(@NonNull Throwable t) {
                        // A network failure is logged and reported, and a toast is shown. No
                        // editor opens.
                        t.printStackTrace();
                        CrashReport.postCatchedException(t);
                        Logger.error(TAG, "打开编辑器失败", t);
                        ToastUtil.show(R.string.maka_exception_data_please_try);
                    }

                    @Override
                    public void completed() {
                    }

                    @Override
                    public void subscribe(@NonNull io.reactivex.disposables.Disposable d) {
                    }
                });
            } else {
                // Only the first page's "size" is used, and fractional pixels are cut off, so
                // 1242.9 x 2208.4 asks for 1242 x 2208. A missing key, an empty "json" array or
                // pdata that is not JSON ends in the catch below.
                try {
                    JSONObject pdata = new JSONObject(model.getPdata());
                    JSONArray json = pdata.getJSONArray("json");
                    JSONObject jsonObject = json.getJSONObject(0);
                    JSONObject sizeObject = jsonObject.getJSONObject("size");
                    int width = (int) sizeObject.getDouble("width");
                    int height = (int) sizeObject.getDouble("height");
                    MakaApplicationLike.getHttpApi().getSpecDetailBySize(width, height).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new HttpObserver<BaseDataModelV5<SpecDetail>>() {
                        @Override
                        public void next(BaseDataModelV5<SpecDetail> stringBaseDataModel) {
                            openWorkWithSpec(activity, model, stringBaseDataModel.getData());
                        }

                        @Override
                        public void error(@NonNull Throwable t) {
                            t.printStackTrace();
                            CrashReport.postCatchedException(t);
                            Logger.error(TAG, "打开编辑器失败", t);
                            ToastUtil.show(R.string.maka_exception_data_please_try);
                        }

                        @Override
                        public void completed() {
                        }

                        @Override
                        public void subscribe(@NonNull io.reactivex.disposables.Disposable d) {
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(R.string.maka_exception_data_please_try);
                }
            }
        } else {
            // A nonzero spec id wins over size and sizeId. Those two are not consulted in this
            // case.
            MakaApplicationLike.getHttpApi().getSpecById(spec).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new HttpObserver<BaseDataModelV5<SpecDetail>>() {
                @Override
                public void next(BaseDataModelV5<SpecDetail> stringBaseDataModel) {
                    openWorkWithSpec(activity, model, stringBaseDataModel.getData());
                }

                @Override
                public void error(@NonNull Throwable t) {
                    t.printStackTrace();
                    CrashReport.postCatchedException(t);
                    Logger.error(TAG, "打开编辑器失败", t);
                    ToastUtil.show(R.string.maka_exception_data_please_try);
                }

                @Override
                public void completed() {
                }

                @Override
                public void subscribe(@NonNull io.reactivex.disposables.Disposable d) {
                }
            });
        }
    }

    /**
     * Walks every page's content children. For each ptext element with a non-empty fontTag it
     * records the first tag ever seen as templateOriginFont, and re-applies fontTag through
     * setAttribute when that font is in the list. Elements whose font is not in the list keep
     * their tag, left alone.
     */
    public static void restoreFontTags(ProjectData data, @NonNull List<Font> fonts) {
        int pageCount = data.getPageCount();
        if (pageCount > 0) {
            for (int i = 0; i < pageCount; i++) {
                PageData pageData = data.getPageAt(i);
                List<ElementData> elements = pageData.getContentChildren();
                for (ElementData elem : elements) {
                    if ("ptext".equals(elem.getType())) {
                        DataAttrs attrs = elem.getAttrs();
                        String fontTag = attrs.getStr("fontTag");
                        if (TextUtils.isEmpty(fontTag)) {
                            continue;
                        }
                        // The probe Font carries only the id, so the contains check below depends
                        // on how Font's equals compares two fonts.
                        Font font = new Font();
                        font.setFontIdNo(fontTag);
                        // templateOriginFont is written only when it is empty, so it keeps the tag
                        // from the first pass and later font changes do not overwrite it.
                        if (TextUtils.isEmpty(attrs.getStr("templateOriginFont"))) {
                            attrs.set("templateOriginFont", fontTag);
                        }
                        if (fonts.contains(font)) {
                            elem.setAttribute("fontTag", fontTag);
                        }
                    }

                }
            }
        }
    }

    /**
     * Returns left, width and height, without top, taken from positions 1, 3 and 4. "new-form"
     * gives {"style.left", "style.width", "style.height"}, and any other type gives {"left", "w",
     * "h"}.
     */
    public static String[] getPositionKeys(String type) {
        String[] positionKeys;
        if ("new-form".equals(type)) {        //新组件位置和变换从style上读取。
            positionKeys = new String[]{EditorHelper.STYLE_ATTR_KEYS[1],
                    EditorHelper.STYLE_ATTR_KEYS[3], EditorHelper.STYLE_ATTR_KEYS[4]};
        } else {
            positionKeys = new String[]{EditorHelper.DEFAULT_ATTR_KEYS[1],
                    EditorHelper.DEFAULT_ATTR_KEYS[3], EditorHelper.DEFAULT_ATTR_KEYS[4]};
        }
        return positionKeys;
    }

    public static float getTop(DataAttrs attrs) {
        return attrs.getFloat(isNewForm(attrs) ? "style.top" : "top");
    }

    /**
     * Keeps the centre and multiplies both sides by scale. Example: origin (0,0,100,50) with scale
     * 2 has centre (50,25) and becomes (-50,-25,150,75). All values are read before rect.set, so
     * origin and rect may be the same object.
     */
    public static void scaleRectAroundCenter(RectF origin, float scale, RectF rect) {
        float w0 = origin.width();
        float h0 = origin.height();
        float cx0 = origin.centerX();
        float cy0 = origin.centerY();
        float wo = w0 * scale;
        float ho = h0 * scale;
        float x = cx0 - wo / 2;
        float y = cy0 - ho / 2;
        rect.set(x, y, x + wo, y + ho);
    }

    /**
     * Returns whatever DataAttrs.set returns for the chosen key. The key follows the same new-form
     * rule as getWidth.
     */
    public static Object setWidth(DataAttrs attrs, float val) {
        return attrs.set(isNewForm(attrs) ? "style.width" : "w", val);
    }

    public static Object setWidthJson(JSONData data, float val) {
        return data.setAttribute(isNewFormData(data) ? "style.width" : "w", val);
    }

    /**
     * Result order is the group first, then its direct children in list order. Nested groups are
     * not opened further. A non-group gives a one-element array.
     */
    public static ElementData[] expandGroup(ElementData data) {
        if (data instanceof ElementGroup) {
            ElementGroup group = (ElementGroup) data;
            List<ElementData> elements = group.getElements();
            ElementData[] result = new ElementData[elements.size() + 1];
            result[0] = group;
            for (int i = 0; i < elements.size(); i++) {
                result[i + 1] = elements.get(i);
            }
            return result;
        } else {
            return new ElementData[]{data};
        }
    }

    /**
     * Like scaleRectAroundCenter, but with separate factors. Example: (0,0,100,50) with scaleX 2
     * and scaleY 1 gives (-50,0,150,50). origin and rect may be the same object.
     */
    public static void scaleRectXY(RectF origin, float scaleX, float scaleY, RectF rect) {
        float w0 = origin.width();
        float h0 = origin.height();
        float x0 = origin.centerX();
        float y0 = origin.centerY();
        float wo = w0 * scaleX;
        float ho = h0 * scaleY;
        float x = x0 - wo / 2;
        float y = y0 - ho / 2;
        rect.set(x, y, x + wo, y + ho);
    }

    /**
     * 坐标系变换矩阵运算。不同尺寸或者比例的坐标系之间的坐标转换。
     * 以原点为基准缩放，求新参照系在目标参照系下的坐标点集。
     *
     * @param rect 原坐标原点偏移点集
     */
    public static RectF mapRect(float w0, float h0, float wt, float ht, RectF rect) {
        // Example: source 1000x800, target 200x100, rect (200,100,600,300). Then wr=400 and
        // hr=200, so sx=sy=0.5, and the result is (-100,-50,400,350). That is the inner rect that
        // computeInnerRect gives for the same crop. A rect of zero width or height divides by zero
        // and gives non-finite values.
        float x = rect.left;
        float y = rect.top;
        float wr = rect.width();
        float hr = rect.height();

        float sx = wt / wr;
        float sy = ht / hr;

        //矩阵运算
        float x2 = -x * sx;
        float y2 = -y * sy;
        return new RectF(x2, y2, x2 + w0 * sx, y2 + h0 * sy);
    }

    /**
     * Same spec lookup as openProject, but without the sizeId fallback, and the result goes to
     * openEditorWithSpec. It is reached from loadAuthorityAndOpen after hideLogo is set, so the
     * template passed on already carries that flag.
     */
    private static void openTemplateWithSpec(final Activity activity, final TemplateModel templateModel, final String fromTag) {
        int spec = templateModel.getSpec();
        int size = templateModel.getSize();
        if (spec == 0) {
            if (size != 0) {
                // Chosen only when spec is 0 and size is nonzero. The SpecDetail in the response
                // may be null, and openEditorWithSpec handles that with a toast.
                MakaApplicationLike.getHttpApi().getSpecDetailBySizeId(size).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new HttpObserver<BaseDataModelV5<SpecDetail>>() {
                    @Override
                    public void next(BaseDataModelV5<SpecDetail> stringBaseDataModel) {
                        openEditorWithSpec(stringBaseDataModel.getData(), activity, templateModel, fromTag);
                    }

                    @Override
                    public void error(@NonNull Throwable t) {
                        t.printStackTrace();
                        CrashReport.postCatchedException(t);
                        Logger.error(TAG, "打开编辑器失败", t);
                        ToastUtil.show(R.string.maka_exception_data_please_try);
                    }

                    @Override
                    public void completed() {
                    }

                    @Override
                    public void subscribe(@NonNull io.reactivex.disposables.Disposable d) {
                    }
                });
            } else {
                // Fallback when there is neither spec nor size: the first page's size, cut to
                // whole pixels, is sent to the size lookup.
                try {
                    JSONObject pdata = new JSONObject(templateModel.getPdata());
                    JSONArray json = pdata.getJSONArray("json");
                    JSONObject jsonObject = json.getJSONObject(0);
                    JSONObject sizeObject = jsonObject.getJSONObject("size");
                    int width = (int) sizeObject.getDouble("width");
                    int height = (int) sizeObject.getDouble("height");
                    MakaApplicationLike.getHttpApi().getSpecDetailBySize(width, height).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new HttpObserver<BaseDataModelV5<SpecDetail>>() {
                        @Override
                        public void next(BaseDataModelV5<SpecDetail> stringBaseDataModel) {
                            openEditorWithSpec(stringBaseDataModel.getData(), activity, templateModel, fromTag);
                        }

                        @Override
                        public void error(@NonNull Throwable t) {
                            t.printStackTrace();
                            CrashReport.postCatchedException(t);
                            Logger.error(TAG, "打开编辑器失败", t);
                            ToastUtil.show(R.string.maka_exception_data_please_try);
                        }

                        @Override
                        public void completed() {
                        }

                        @Override
                        public void subscribe(@NonNull io.reactivex.disposables.Disposable d) {
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(R.string.maka_exception_data_please_try);
                }
            }
        } else {
            MakaApplicationLike.getHttpApi().getSpecById(spec).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new HttpObserver<BaseDataModelV5<SpecDetail>>() {
                @Override
                public void next(BaseDataModelV5<SpecDetail> stringBaseDataModel) {
                    openEditorWithSpec(stringBaseDataModel.getData(), activity, templateModel, fromTag);
                }

                @Override
                public void error(@NonNull Throwable t) {
                    t.printStackTrace();
                    CrashReport.postCatchedException(t);
                    Logger.error(TAG, "打开编辑器失败", t);
                    ToastUtil.show(R.string.maka_exception_data_please_try);
                }

                @Override
                public void completed() {
                }

                @Override
                public void subscribe(@NonNull io.reactivex.disposables.Disposable d) {
                }
            });
        }
    }

    /**
     * Work entry point. A null model returns at once, and a logged-out user is sent to login.
     * Otherwise it fetches the full work, sending "wap" editor works to the web editor and all
     * others through openProject.
     */
    public static void openWork(final Activity activity, final MyProjectModel projectModel) {
        if (projectModel == null) {
            return;
        }
        if (!DefaultUserRepo.getInstance().isLogin()) {
            LoginProvider.openLogin((FragmentActivity) activity, "我的作品");
            return;
        }
        // The cancel listener does nothing. The dialog is dismissed by the observer callbacks
        // below, whichever way the request ends.
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        // The request is made with the list model's uid and workId. The response is unwrapped by
        // HttpResultTransformer, then MyProjectDataMission's consumer runs on an io thread before
        // the observer gets the model on the main thread.
        MakaApplicationLike.getHttpApi()
                .getWorkDetail(new HttpApi.GetWorkDetailParam(projectModel.getUid(), projectModel.getWorkId()))
                .compose(new HttpResultTransformer())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(MyProjectDataMission.getMyProjectJsonDataConsumer())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<MyProjectModel>() {
                    @Override
                    public void next(MyProjectModel model) {
                        // A "wap" editor type opens the web editor at the given URL and passes the
                        // current intent's extras along. A null intent passes a null bundle.
                        if (model.getEditorInfo() != null && "wap".equals(model.getEditorInfo().getType())) {
                            Bundle bundle = activity.getIntent() == null ? null : activity.getIntent().getExtras();
                            NetEditorActivity.open(activity, model.getEditorInfo().getUrl(), "", false, bundle);
                        } else {
                            String editorInfo = "getEditorInfo " + model.getEditorInfo();
                            // The fetched model takes enable_edit and secondaryCategoryId from the
                            // model the caller passed in. openProject then sees both the fetched
                            // pdata and these list-side fields.
                            model.setEnable_edit(projectModel.getEnable_edit());
                            model.setEnableLease("vip".equals(Boolean.valueOf(model.isVipFree())) ? "1" : "0");
                            model.setSecondaryCategoryId(projectModel.getSecondaryCategoryId());
                            projectModel.getType();
                            Logger.info(TAG, "打开作品，作品 id = " + projectModel.getWorkId());
                            openProject(activity, model);
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void completed() {
                        // The dismiss calls in completed and error cover the "wap" branch, which
                        // does not dismiss in next.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void error(@NonNull Throwable t) {
                        ToastUtil.showError(R.string.maka_get_pdata_fail);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void subscribe(@NonNull io.reactivex.disposables.Disposable d) {
                    }
                });
    }

    /**
     * Inverse of computeInnerRect. scale is displayed pixels per original pixel, and the result is
     * the visible area in original-image pixels. Example: orgWidth 1000, inw 500 gives scale 0.5.
     * inleft -100, intop -50, width 200, height 100 then give (200,100,600,300). inw or orgWidth
     * equal to 0 makes the scale 0 or infinite.
     */
    public static RectF computeRectTransform(float orgWidth, float orgHeight, float width, float height,
                                             float inleft, float intop, float inw, float inh) {
        float scale = inw / orgWidth;
        float x = -inleft / scale;
        float y = -intop / scale;
        return new RectF(x, y, x + width / scale, y + height / scale);
    }

    /**
     * Blocking: each new tag is loaded with FontMission.loadDataSync, so a call from the main
     * thread throws IllegalStateException at once. With last true only the last page is scanned,
     * otherwise all pages. A null project gives an empty list.
     */
    public static List<Font> collectFonts(ProjectData data, boolean last) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("请在子线程调用！");
        }
        if (data == null) {
            return new ArrayList<>();
        }
        int pageCount = data.getPageCount();
        List<Font> fonts = new ArrayList<>();
        if (pageCount > 0) {
            FontMission mission = new FontMission(null);
            Map<String, Font> map = new HashMap<>();
            int startIndex = last ? pageCount - 1 : 0;
            // The page count is read again on every pass, so the loop ends early if pages are
            // removed while it runs.
            for (int i = startIndex; i < pageCount && i < data.getPageCount(); i++) {
                PageData pageData = data.getPageAt(i);
                List<ElementData> children = pageData.getContentChildren();
                // Iterates over a copy, so changes to the page's child list during the slow loads
                // do not disturb this loop.
                List<ElementData> temp = new ArrayList<>(children);
                for (ElementData elementData : temp) {
                    if ("ptext".equals(elementData.getType())) {
                        DataAttrs attrs = elementData.getAttrs();
                        String fontTag = attrs.getStr("fontTag");
                        String fontUrl = attrs.getStr("fontUrl");

                        // Only ptext elements whose tag is neither empty nor "default", and that
                        // also have a font URL, count.
                        if (!TextUtils.isEmpty(fontTag) && !"default".equals(fontTag)
                                && !TextUtils.isEmpty(fontUrl)) {

                            // Only tags whose load succeeded go into the map. A tag whose load
                            // fails is loaded again at its next element, and an id-only Font is
                            // added for it each time.
                            if (!map.containsKey(fontTag)) {
                                mission.setFontIdNo(fontTag);
                                BaseDataModel<Font> result = mission.loadDataSync();
                                Font font = new Font();
                                font.setFontIdNo(fontTag);
                                if (result != null && result.getData() != null) {
                                    font = result.getData();
                                    map.put(fontTag, font);
                                }
                                fonts.add(font);
                            }
                        }
                    }
                }
            }
        }
        return fonts;
    }

    /**
     * 获取用户权限后打开模版编辑器。
     */
    private static void loadAuthorityAndOpen(final Activity activity, final TemplateModel templateModel, final String fromTag) {
        // The authority result is mapped onto the template itself: hideLogo is set on it and the
        // same object goes on to openTemplateWithSpec.
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        Observable<TemplateModel> getUserAuth = DefaultUserRepo.getInstance().getUserAuthoritiesObservable()
                .map(new Function<AuthoritiesModel, TemplateModel>() {

                    @Override
                    public TemplateModel apply(AuthoritiesModel authoritiesModel) throws Exception {
                        boolean hideLogo;
                        if ("poster".equals(templateModel.getType())) {
                            hideLogo = authoritiesModel.getAuthority().getEnableLogo();
                        } else {
                            hideLogo = authoritiesModel.getAuthority().getEnableLogo();
                        }
                        templateModel.setHideLogo(hideLogo);
                        return templateModel;
                    }
                });
        // In RxJava the subscribeOn nearest the source decides where the authority request
        // subscribes, here io. The later main-thread subscribeOn only affects the empty
        // doOnSubscribe. Results are observed on the main thread.
        getUserAuth.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                    }
                }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new HttpObserver<TemplateModel>() {
            @Override
            public void next(TemplateModel result) {
                // The spec lookup started here runs as a separate request after this one.
                openTemplateWithSpec(activity, result, fromTag);
            }

            @Override
            public void completed() {
                // The dialog is dismissed on completion or error, not in next, so it is not
                // dismissed if the stream emits and never completes.
                loadingDialog.dismiss();
            }

            @Override
            public void error(@NonNull Throwable t) {
                t.printStackTrace();
                CrashReport.postCatchedException(t);
                Logger.error(TAG, "打开编辑器失败", t);
                ToastUtil.show(R.string.maka_exception_data_please_try);
                loadingDialog.dismiss();
            }

            @Override
            public void subscribe(@NonNull io.reactivex.disposables.Disposable d) {
            }
        });
    }

    /**
     * Tries to attach page screenshots to the template before opening. Without a templateId, it
     * goes straight to the authority step.
     */
    private static void loadCapturesAndOpen(final Activity activity, final TemplateModel templateModel, final String fromTag) {
        final String type = templateModel.getType();
        final String templateId = templateModel.getTemplateId();
        if (!TextUtils.isEmpty(templateId)) {
            String url = HttpConfig.TEMPLATE_CAPTURE_URL + templateId;
            HttpManager.getInstance().loadString(url, new StringLoadCallback() {
                @Override
                public void onLoadSuccess(String result) {
                    // Captures are set only for a non-empty body with code 200 and a
                    // "data.imgUrls" array. Any parse error is logged and reported and leaves the
                    // captures as they were.
                    try {
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONArray imgUrls = data.getJSONArray("imgUrls");
                                ArrayList<String> captures = GsonProvider.getGson().fromJson(imgUrls.toString(), new TypeToken<ArrayList<String>>() {
                                }.getType());
                                templateModel.setCaptures(captures);
                            }
                        }

                    } catch (Throwable e) {
                        e.printStackTrace();
                        Logger.error(TAG, "获取模版页面截图数据失败", e);
                        CrashReport.postCatchedException(e);
                    } finally {
                        // The finally block means opening goes on after every success callback,
                        // whether or not the captures were read.
                        openTemplateDirect(type, activity, templateModel, fromTag);
                    }
                }
            });
        } else {
            openTemplateDirect(type, activity, templateModel, fromTag);
        }
    }

    public static float getLeft(DataAttrs attrs) {
        return attrs.getFloat(isNewForm(attrs) ? "style.left" : "left");
    }

    public static Object setTop(DataAttrs attrs, float val) {
        return attrs.set(isNewForm(attrs) ? "style.top" : "top", val);
    }

    /**
     * type and the capture work are not used here. Every call goes through loadAuthorityAndOpen.
     */
    private static void openTemplateDirect(String type, Activity activity, TemplateModel templateModel, String fromTag) {
        loadAuthorityAndOpen(activity, templateModel, fromTag);
    }

    public static Object setTopJson(JSONData data, float val) {
        return data.setAttribute(isNewFormData(data) ? "style.top" : "top", val);
    }

    /**
     * Final step for templates. A null spec shows a toast and stops. Known spec ids get fixed page
     * limits and pixel sizes, for example 3100 gives maxPage 20 and 1280x720. Any other id keeps
     * the server values, because -1 marks a field as not overridden.
     */
    private static void openEditorWithSpec(SpecDetail specDetail, Activity activity, TemplateModel templateModel,
                                           String fromTag) {
        if (specDetail == null) {
            Logger.error(TAG, "打开编辑器失败, Spec = null");
            ToastUtil.show(R.string.maka_exception_data_please_try);
            return;
        }
        int wid = -1, hi = -1, maxPg = -1;

        switch (specDetail.getSpec().getId()) {
            case 3000:
                maxPg = 1;
                wid = 1280;
                hi = 720;
                break;
            case 3001:
                maxPg = 1;
                wid = 720;
                hi = 1280;
                break;
            case 3100:
                maxPg = 20;
                wid = 1280;
                hi = 720;
                break;
            case 3101:
                maxPg = 20;
                wid = 720;
                hi = 1280;
                break;
            case 3004:
                maxPg = 20;
                wid = 800;
                hi = 800;
                break;
            case 3005:
                maxPg = 20;
                wid = 1280;
                hi = 720;
                break;
            case 3006:
                maxPg = 20;
                wid = 720;
                hi = 1280;
                break;
            case 3102:
                maxPg = 20;
                wid = 800;
                hi = 800;
                break;
        }

        // Each override is applied only when its switch branch set it, so an unlisted id changes
        // nothing.
        if (maxPg > 0) {
            specDetail.getSpec().setMaxPage(maxPg);
        }
        if (wid > 0) {
            specDetail.getSpec().setWidth(wid);
        }
        if (hi > 0) {
            specDetail.getSpec().setHeight(hi);
        }

        // needOrgCertify == 1 blocks opening unless the stored "audit_status" is exactly "2". A
        // missing value blocks too, and only the routed dialog is shown.
        final String type = templateModel.getType();

        //判断是否需要机构认证
        if (templateModel.getNeedOrgCertify() == 1 && !"2".equals(SPUtils.getInstance().getString("audit_status"))) {
            ((DialogFragment) RouterManager.getInstance().build("/preview/needOrgDialogFragment").navigation())
                    .show(((FragmentActivity) activity).getSupportFragmentManager(), "NeedOrgDialogFragment");
        } else if (specDetail.getSpec().isAdaptiveHeight() && "poster".equals(type)) {
            // Only a poster whose spec has adaptive height uses the poster editor. Every other
            // case, posters without adaptive height included, opens the H5 editor.
            PosterEditorActivity.openFromTemplate(activity, templateModel, fromTag, specDetail);
        } else {
            H5EditorActivity.openTemplateEditor(activity, templateModel, fromTag, specDetail);
        }
    }

    /**
     * Snapshot of position attributes, keyed by element id, for later restore. ptext is checked
     * before new-form, so a ptext always gets FONT_ATTR_KEYS. A group's snapshot covers the group
     * and its direct children, each with the keys for its own type.
     */
    public static Map<Integer, Map<String, Object>> getAttrsSnapshot(ElementData elementData) {
        List<ElementData> elements = new ArrayList<>();
        elements.add(elementData);
        if (isPtextElement(elementData)) {
            return collectAttrs(FONT_ATTR_KEYS, elements);
        } else if (isNewFormData(elementData)) {
            return collectAttrs(STYLE_ATTR_KEYS, elements);
        } else if (isGroupData(elementData)) {
            elements.addAll(((ElementGroup) elementData).getElements());
            return collectAttrsByType(elements);
        } else {
            return collectAttrs(DEFAULT_ATTR_KEYS, elements);
        }
    }

    public static float getWidth(DataAttrs attrs) {
        return attrs.getFloat(isNewForm(attrs) ? "style.width" : "w");
    }

    /**
     * "&" must be escaped first; otherwise the "&" inside "&lt;" and "&gt;" would be escaped
     * again. Example: "a<b\nc" becomes "a&lt;b<br>c".
     */
    public static String toHtml(Editable editable) {
        String html = editable.toString();
        html = html.replaceAll("&", "&amp;");
        html = html.replaceAll("<", "&lt;");
        html = html.replaceAll(">", "&gt;");
        html = html.replaceAll("\\n", "<br>");
        return html;
    }

    /**
     * Made lazily by getSharedParams and putShared. release clears it and sets it to null.
     */
    private static Map<String, Object> sharedParams;
    /**
     * One setting object for every vote element. parsePdata fills it from the first vote it meets
     * while it is null, refreshElementIds either pushes it into a vote or takes the vote's own,
     * and release does not clear it.
     */
    public static JsonObject2 voteSetting;  //投票组件共用一套 voteSetting

    /**
     * Never returns null. Callers can read from it directly.
     */
    public static Map<String, Object> getSharedParams() {
        if (sharedParams == null) {
            sharedParams = new HashMap<>();
        }
        return sharedParams;
    }

    /**
     * Final step for works. The spec embedded in pdata is the fallback when the server gave none,
     * and a pdata parse failure only leaves that fallback null. It stops with a toast only when
     * both are missing.
     */
    private static void openWorkWithSpec(final Activity activity, final MyProjectModel model,
                                         @Nullable SpecDetail specDetail) {
        JSONObject specObject = null;
        try {
            String pdata = model.getPdata();
            JSONObject jsonObject = new JSONObject(pdata);
            specObject = jsonObject.getJSONObject("spec");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (specDetail == null && specObject == null) {
            Logger.error(TAG, "打开编辑器失败, Spec = null");
            ToastUtil.show(R.string.maka_exception_data_please_try);
            return;
        }

        // A null server spec is replaced by an empty Spec, so width and height are both 0 and the
        // pdata values below are used.
        if (specDetail == null) {
            specDetail = new SpecDetail();
            specDetail.setSpec(new Spec());
        }

        // pdata values are copied only when the server spec has neither width nor height. A
        // missing key stops the copy at that key, keeping the fields set before it: with id and
        // dpi but no width, width and height stay 0.
        if (specDetail.getSpec().getWidth() == 0 && specDetail.getSpec().getHeight() == 0) {
            if (specObject != null) {
                try {
                    specDetail.getSpec().setId(specObject.getInt("id"));
                    specDetail.getSpec().setDpi(specObject.getInt("dpi"));
                    specDetail.getSpec().setWidth(specObject.getInt("width"));
                    specDetail.getSpec().setHeight(specObject.getInt("height"));
                    specDetail.getSpec().setUnit(specObject.getString("unit"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        String type = model.getType();
        // type.equals throws NullPointerException when the work has no type. Adaptive-height
        // posters open the poster editor, and everything else opens the H5 editor.
        if (specDetail.getSpec().isAdaptiveHeight() && type.equals("poster")) {
            PosterEditorActivity.openFromProject(activity, model, specDetail);
        } else {
            H5EditorActivity.openMyWork(activity, model, specDetail);
        }
    }

    /**
     * 过滤字体，只处理文本组件：fonts 中包含的字体会从组件上清除。
     *
     * @param fonts 需要清除的字体
     * @return 传入的 fonts
     */
    public static List<Font> filterFonts(ProjectData data, @NonNull List<Font> fonts) {
        // For each ptext element with a tag, it first saves the tag as templateOriginFont when
        // none is stored, so the original survives the clearing. Then it clears fontTag and
        // fontUrl when the font is in the list. A null list clears nothing. The list passed in is
        // returned as it is.
        int pageCount = data.getPageCount();
        List<Font> unavailableFonts = new ArrayList<>();
        if (pageCount > 0) {
            for (int i = 0; i < pageCount; i++) {
                PageData pageData = data.getPageAt(i);
                List<ElementData> elements = pageData.getContentChildren();
                for (ElementData elem : elements) {
                    if ("ptext".equals(elem.getType())) {
                        DataAttrs attrs = elem.getAttrs();
                        String fontTag = attrs.getStr("fontTag");
                        if (TextUtils.isEmpty(fontTag)) {
                            continue;
                        }

                        Font font = new Font();
                        font.setFontIdNo(fontTag);
                        if (TextUtils.isEmpty(attrs.getStr("templateOriginFont"))) {
                            attrs.set("templateOriginFont", fontTag);
                        }

                        if (fonts != null && fonts.contains(font)) {
                            elem.setAttribute("fontTag", null);
                            attrs.set("fontUrl", null);
                        } else {
                            unavailableFonts.add(font);
                        }
                    }
                }
            }
        }
        return fonts;
    }

    /**
     * 设置左边距
     */
    public static Object setLeft(DataAttrs attrs, float val) {
        return attrs.set(isNewForm(attrs) ? "style.left" : "left", val);
    }

    /**
     * A null editor model gives null. Otherwise the model's material id is sent as the music id,
     * which only this overload does.
     */
    @Nullable
    public static Observable<List<MaterialPurchase>> getPurchaseMaterials(@Nullable ProjectData projectData,
                                                                 @Nullable EditorModel editorModel) {
        if (editorModel == null) {
            return null;
        }
        return getPurchaseMaterialsAll(projectData,
                editorModel.getTemplateId(),
                editorModel.getEventId(), editorModel.getMaterialId());
    }

    public static Object setLeftJson(JSONData data, float val) {
        return data.setAttribute(isNewFormData(data) ? "style.left" : "left", val);
    }

    /**
     * Like getPurchaseMaterials, but with no music id.
     */
    @Nullable
    public static Observable<List<MaterialPurchase>> getPurchaseMaterialsByIds(@Nullable ProjectData projectData,
                                                                      String templateId,
                                                                      String eventId) {
        return getPurchaseMaterialsAll(projectData, templateId, eventId, null);
    }

    /**
     * Asks the image service for the image's info by appending the info query to the URL. The JSON
     * must carry ImageWidth.value and ImageHeight.value, and the result is the rect
     * (0,0,width,height). Download or parse failures arrive as onError on the returned Observable.
     */
    public static Observable<Rect> getImageRect(String imgUrl) {
        return Observable.just(imgUrl + "?x-oss-process=image/info").map(new Function<String, Rect>() {
            @Override
            public Rect apply(String url) throws Exception {
                String json = HttpDownloader.getString(url, 10000 / 1000);
                JSONObject jsonObject = new JSONObject(json);
                int height = jsonObject.getJSONObject("ImageHeight").getInt("value");
                int width = jsonObject.getJSONObject("ImageWidth").getInt("value");
                return new Rect(0, 0, width, height);
            }
        }).compose(RxSchedulers.applySchedulers());
    }

    /**
     * Gathers every id the project may need to buy: template ids, page and element material ids,
     * font tags and the music id. Each kind is gathered into a set, so duplicates are sent once. A
     * null project is reported and gives null, so callers must check for null before subscribing.
     */
    @Nullable
    public static Observable<List<MaterialPurchase>> getPurchaseMaterialsAll(@Nullable ProjectData projectData,
                                                                    String templateId,
                                                                    String eventId,
                                                                    String materialId) {
        if (projectData == null) {
            EditorStatistics.getInstance().report("material_check_fail", "2001", "projectData == null || editorModel == null || authModel == null");
            return null;
        }
        Set<String> templateIds = new HashSet<>();
        Set<String> fontIds = new HashSet<>();
        Set<String> materialIds = new HashSet<>();
        Set<String> musicIds = new HashSet<>();
        int pageCount = projectData.getPageCount();

        if (!TextUtils.isEmpty(templateId)) {
            templateIds.add(templateId);
        }

        // The materialId argument goes into musicIds, not materialIds.
        if (!TextUtils.isEmpty(materialId)) {
            musicIds.add(materialId);
        }

        boolean showVoteToast = false;
        if (pageCount > 0) {
            for (int i = 0; i < pageCount; i++) {
                PageData pageData = projectData.getPageAt(i);

                String pageTemplateId = pageData.getAttrs().getStr("templateId");
                if (!TextUtils.isEmpty(pageTemplateId)) {
                    templateIds.add(pageTemplateId);
                }

                String pageMaterialId = pageData.getAttrs().getStr("materialId");
                if (!TextUtils.isEmpty(pageMaterialId)) {
                    materialIds.add(pageMaterialId);
                }
                List<ElementData> children = pageData.getContentChildren();
                List<ElementData> temp = new ArrayList<>(children);
                for (ElementData child : temp) {
                    // A vote element triggers one toast per call, posted to the main looper
                    // because this method may run on a worker thread.
                    if (!showVoteToast) {
                        if ("vote".equals(child.getType())) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(R.string.text_vote_save_msg);
                                }
                            });
                            showVoteToast = true;
                        }
                    }
                    String childMaterialId = child.getAttrs().getStr("materialId");
                    if (!TextUtils.isEmpty(childMaterialId)) {
                        materialIds.add(childMaterialId);
                        // An element with its own materialId counts only as that material, and its
                        // font is not checked.
                        continue;
                    }
                    if ("text".equals(child.getType()) || "ptext".equals(child.getType())) {
                        String fontTag = child.getAttrs().getStr("fontTag");
                        child.getAttrs().getStr("con");
                        // "default" and empty tags are skipped in both text and ptext elements.
                        if (!TextUtils.isEmpty(fontTag) && !"default".equals(fontTag)) {
                            fontIds.add(fontTag);
                        }

                    }
                }
            }
        }
        MaterialsPurchaseRepository materialsPurchaseRepo = MaterialsPurchaseRepository.Companion.newInstance();
        Map<String, String> params = new HashMap<>();
        // Only non-empty kinds become request parameters. Each is a comma-joined list, for example
        // {"12","7"} gives "12,7" or "7,12", depending on set order.
        if (!templateIds.isEmpty()) {
            params.put("templateIds", joinIds(templateIds));
        }

        if (!materialIds.isEmpty()) {
            params.put("materialIds", joinIds(materialIds));
        }

        if (!fontIds.isEmpty()) {
            params.put("fontIds", joinIds(fontIds));
        }

        if (!musicIds.isEmpty()) {
            params.put("musicIds", joinIds(musicIds));
        }

        return materialsPurchaseRepo.getAllNeedPurchaseMaterials(eventId, params, 0);
    }

    /**
     * Reads the "type" attribute, not getType(). Only "group" and "examGroup" count. null gives
     * false.
     */
    public static boolean isGroupData(JSONData data) {
        if (data == null) {
            return false;
        }
        String type = data.getAttrs().getStr("type");
        if ("examGroup".equals(type) || "group".equals(type)) {
            return true;
        }
        return false;
    }

    /**
     * Deep-copies through JSON: the element is serialised, "index" is dropped and DataFactory
     * rebuilds it. The copy gets a new id from nextId and index -1. A null element, or a type
     * DataFactory cannot build, gives null.
     */
    private static ElementData copyElement(ElementData elem) {
        if (elem == null) {
            Logger.info(TAG, "copyElement data is null");
        } else {
            String type = elem.getType();
            Logger.info(TAG, "copyElement, type : " + type);
            float scale = elem.getDeviceScale();
            JsonObject2 jsonData = elem.updateJSON(1);
            jsonData.remove("index");
            ElementData data = DataFactory.createElement(jsonData);
            if (data != null) {
                data.setAttribute("id", EditorHelper.nextId());
                data.getAttrs().set("index", -1);
                // Group copies get groupId equal to the new id, and each child is copied
                // recursively and appended. Children that fail to copy are skipped without using
                // up an index, so indices stay 0, 1, 2… without gaps.
                if (elem instanceof ElementGroup && data instanceof ElementGroup) {
                    ElementGroup group = (ElementGroup) data;
                    group.getAttrs().set("groupId", group.getId());
                    List<ElementData> elements = ((ElementGroup) elem).getElements();
                    int index = 0;
                    for (ElementData child : elements) {
                        ElementData elementData = copyElement(child);
                        if (elementData != null) {
                            group.addElement(elementData);
                            elementData.setIndex(index++);
                        }
                    }
                    group.resetIds();
                }
                // Form types keep the source's device scale. Other types keep whatever the rebuilt
                // element has.
                boolean relative = "eleform".equals(type) ||
                        "newForm".equals(type) ||
                        "new-form".equals(type);
                if (relative) {
                    data.setDeviceScale(scale);
                }
                // New form, vote, lottery and other inner ids stop the copy from sharing those ids
                // with the original.
                EditorHelper.refreshElementIds(data);
                return data;
            }
        }
        return null;
    }

    /**
     * 获取作品（历史作品和模版）待支付的素材集合
     */
    @Nullable
    public static Observable<List<MaterialPurchase>> getWorkPurchaseMaterials(@Nullable ProjectData projectData,
                                                                     @Nullable MyProjectModel myProjectModel,
                                                                     @NonNull String eventId) {

        // Fonts only, for saved works and templates. A non-null ProjectData is used first, and
        // only without it is the raw pdata JSON parsed. null is returned when there is no input,
        // the pdata is empty or no font tag is found, so null also means "nothing to buy".
        if (projectData == null && myProjectModel == null) {
            EditorStatistics.getInstance().report("material_check_fail", "2001", "projectData == null && myProjectModel==null");
            return null;
        }

        Set<String> fontIds = new HashSet<>();
        if (projectData != null) {
            int pageCount = projectData.getPageCount();
            if (pageCount > 0) {
                for (int i = 0; i < pageCount; i++) {
                    PageData pageData = projectData.getPageAt(i);
                    List<ElementData> children = pageData.getContentChildren();
                    List<ElementData> temp = new ArrayList<>(children);
                    for (ElementData child : temp) {
                        if ("text".equals(child.getType()) || "ptext".equals(child.getType())) {
                            String fontTag = child.getAttrs().getStr("fontTag");
                            child.getAttrs().getStr("con");
                            if (!TextUtils.isEmpty(fontTag) && !"default".equals(fontTag)) {
                                fontIds.add(fontTag);
                            }

                        }
                    }
                }
            }
        } else {
            // The raw-JSON path counts only "ptext" elements, while the ProjectData path above
            // also counts "text". A malformed page ends the loop, but the tags found before it are
            // kept.
            try {
                String pdata = myProjectModel.getPdata();
                if (pdata == null || "".equals(pdata)) {        //空作品保护
                    return null;
                }
                JSONObject pdataJson = new JSONObject(pdata);

                JSONArray json = pdataJson.getJSONArray("json");
                int length = json.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = json.getJSONObject(i);
                    JSONArray allProperties = jsonObject.getJSONArray("content");
                    int contentSize = allProperties.length();
                    for (int j = 0; j < contentSize; j++) {
                        JSONObject elemeJson = allProperties.getJSONObject(j);
                        String type = elemeJson.optString("type");
                        if ("ptext".equals(type)) {
                            String fontTag = (String) elemeJson.opt("fontTag");
                            if (!TextUtils.isEmpty(fontTag) && !"default".equals(fontTag)) {
                                fontIds.add(fontTag);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (fontIds.isEmpty()) {
            return null;
        }

        MaterialsPurchaseRepository materialsPurchaseRepo = MaterialsPurchaseRepository.Companion.newInstance();
        Map<String, String> params = new HashMap<>();
        params.put("fontIds", joinIds(fontIds));
        // Sends only fontIds, with 1 as the last argument, where getPurchaseMaterialsAll sends 0.
        return materialsPurchaseRepo.getAllNeedPurchaseMaterials(eventId, params, 1);
    }

    /**
     * Appends each id plus a comma, then cuts the last comma: {"a","b"} gives "a,b" in HashSet
     * order, which is not fixed. An empty set gives "".
     */
    @NonNull
    private static String joinIds(@NonNull Set<String> ids) {
        if (ids.isEmpty()) {
            return "";
        }
        Iterator<String> iterator = ids.iterator();
        StringBuilder builder = new StringBuilder();
        while (iterator.hasNext()) {
            builder.append(iterator.next());
            builder.append(",");
        }
        return builder.substring(0, builder.length() - 1);
    }

    /**
     * Creates a new work on the server and opens it with openWork. Tracking values come from the
     * shared params, and spec, size and type are sent as spec_id, store_category_id and category.
     */
    public static void openNewWork(final Activity activity, String templateId, int specId, int size, int type,
                                   boolean isCheckForm) {
        HashMap<String, String> params = new HashMap<>();
        Object trackValue = EditorHelper.getSharedParams().get(EventTracker.TRACK_PARAM_KEY);
        Object forward_page_name = EditorHelper.getSharedParams().get("forward_page_name");
        // Both casts happen before either put, so a non-String topic value drops both topic
        // fields. The empty catch lets creation go on without them.
        try {
            String topicId = (String) EditorHelper.getSharedParams().get(EventTracker.TOPIC_ID_KEY);
            String topicName = (String) EditorHelper.getSharedParams().get(EventTracker.TOPIC_NAME_KEY);
            params.put("topic_id", topicId);
            params.put("topic_name", topicName);
        } catch (Exception e) {
        }
        if (trackValue instanceof String) {
            params.put(EventTracker.TRACK_PARAM_KEY, (String) trackValue);
        }
        params.put("spec_id", String.valueOf(specId));
        params.put("store_category_id", String.valueOf(size));
        params.put("category", String.valueOf(type));
        if (isCheckForm) {
            params.put("from", "editor7");
        }
        Map<String, Object> track_params;
        track_params = (Map<String, Object>) Router.getInstance().get("store_template_track_params");
        Map<String, Object> forwardParams = ForwardTracker.getParams();
        Map<String, Object> params_map = new HashMap<>();
        if (forwardParams != null) {
            params_map.putAll(forwardParams);
        }
        if (track_params != null) {
            params_map.putAll(track_params);
        }
        if (params_map.size() > 0) {
            String str_params = GsonHolder.getInstance().getGson().toJson(track_params);
            String params_log = "创建新作品，增加的打点参数：" + str_params;
        } else {
            if (forward_page_name instanceof String) {
                String forward_log = "{\"forward_page_name\":\"" + forward_page_name + "\"}";
            }
        }
        //清空参数
        ForwardTracker.clear();
        String CREATE_BY_TEMPLATE_URL = ApiConfig.CREATE_WORK_URL;
        List<String> h_list = new ArrayList<>();
        Set<String> keys = params.keySet();
        Iterator<String> iterator = keys.iterator();
        // Keys with null or empty values are gathered first and removed in a second loop, because
        // removing while iterating keySet would throw ConcurrentModificationException.
        while (iterator.hasNext()) {
            String next = iterator.next();
            String s = params.get(next);
            if (TextUtils.isEmpty(s)) {
                h_list.add(next);
            }
        }
        for (String h : h_list) {
            params.remove(h);
        }

        MakaApplicationLike.getHttpApi()
                .postByUrl(CREATE_BY_TEMPLATE_URL, params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody nsResponseBody) throws Exception {
                        String string = nsResponseBody.string();
                        Type type = new TypeToken<BaseDataModelV5<MyProjectModel>>() {
                        }.getType();
                        BaseDataModelV5<MyProjectModel> modelBaseDataModel = GsonProvider.getGson().fromJson(string, type);
                        MyProjectModel model = modelBaseDataModel.getData();
                        EditorHelper.openWork(activity, model);
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.show(R.string.maka_exception_data_please_try);
                    }
                });
    }

    /**
     * Same checks and routing as openTemplate, with an empty fromTag and no default. "danye640"
     * has no case here and takes the default capture-then-open path.
     */
    public static void openTemplateByType(final Activity activity, final TemplateModel templateModel) {
        if (templateModel == null) {
            return;
        }
        if (!DefaultUserRepo.getInstance().isLogin()) {
            LoginProvider.openLogin((FragmentActivity) activity, "模版详情");
            return;
        }
        String type = templateModel.getType();
        switch (type) {
            case "poster": {
                loadAuthorityAndOpen(activity, templateModel, "");
                break;
            }
            case "maka":
            case "video": {
                loadCapturesAndOpen(activity, templateModel, "");
                break;
            }
            default: {
                loadCapturesAndOpen(activity, templateModel, "");
                break;
            }
        }
    }

    /**
     * 解析json.
     *
     * @param pdata 接口返回的数据
     */
    public static JSONObject parsePdata(TemplateModel templateModel, MyProjectModel myProjectModel, String pdata) {
        // Expects a response envelope {"data":{"pdata":{...}}}. It returns null for an empty
        // string, a missing "data" or "pdata", or any error, which is logged and reported. On
        // success it changes pdata in place and writes it back into whichever model is non-null,
        // the template model first.
        try {
            if (TextUtils.isEmpty(pdata)) {
                return null;
            }
            JSONObject data = new JSONObject(pdata);
            if (data.optJSONObject("data") == null) {
                return null;
            }
            JSONObject dataObj = data.optJSONObject("data");
            JSONObject pdataObj = dataObj == null ? null : dataObj.optJSONObject("pdata");
            if (pdataObj != null) {
                JSONArray json = pdataObj.optJSONArray("json");
                if (json != null) {
                    for (int i = 0; i < json.length(); i++) {
                        // optJSONArray gives null for a page without "content". The length() call
                        // then throws, and the catch turns that into a null result.
                        JSONArray content = json.getJSONObject(i).optJSONArray("content");
                        for (int j = 0; j < content.length(); j++) {
                            JSONObject jsonObject = content.getJSONObject(j);
                            String type = jsonObject.optString("type");
                            if ("pic".equals(type)) {
                                // Stored crops on pics, including pic items inside slides, are
                                // removed, so getCropRect later rebuilds them from the inner-rect
                                // attributes.
                                jsonObject.remove("cropData");
                            }
                            //幻灯片
                            if ("slide".equals(type) || "newSlide".equals(type)) {
                                JSONArray slideItems = jsonObject.optJSONArray("data");
                                for (int a = 0; a < slideItems.length(); a++) {
                                    JSONObject slideItem = slideItems.optJSONObject(a);
                                    String slideItemType = slideItem.optString("type");
                                    if ("pic".equals(slideItemType)) {
                                        slideItem.remove("cropData");
                                    }
                                }
                            }
                            if ("vote".equals(type)) {
                                // Only the first vote's setting is kept, and only while no shared
                                // setting exists yet. Later votes in this or other projects do not
                                // replace it.
                                if (voteSetting == null) {
                                    JSONObject voteSettings = jsonObject.optJSONObject("voteSetting");
                                    if (voteSettings != null) {
                                        voteSetting = new JsonObject2(voteSettings.toString());
                                    }
                                }
                            }

                        }
                    }
                }
                JSONObject music = pdataObj.optJSONObject("music");
                if (music != null) {
                    String name = music.optString("name");
                    // The music "id" field is what is stored as the music URL.
                    String url = music.optString("id");
                    String musicType = music.optString("type");
                    String reportData = music.optString("reportData");
                    if (templateModel != null) {
                        templateModel.setMusicName(name);
                        templateModel.setMusicUrl(url);
                        templateModel.setMusicType(musicType);
                        templateModel.setMusicReportData(reportData);
                    } else if (myProjectModel != null) {
                        myProjectModel.setMusicName(name);
                        myProjectModel.setMusicUrl(url);
                        myProjectModel.setMusicType(musicType);
                        myProjectModel.setMusicReportData(reportData);
                    }
                } else {
                    // An empty object is put in place of a missing "music", and below of a missing
                    // "barrage", so the pdata written back always has both keys.
                    pdataObj.putOpt("music", new JSONObject());
                }
                JSONObject barrageObj = pdataObj.optJSONObject("barrage");
                if (barrageObj != null) {
                    boolean useBarrage = barrageObj.optBoolean("isUseBarrage");
                    boolean canUserSend = barrageObj.optBoolean("canUserSend");
                    String inputPlaceholder = barrageObj.optString("inputPlaceholder");
                    if (templateModel != null) {
                        templateModel.setUseBarrage(useBarrage);
                        templateModel.setCanUserSend(canUserSend);
                        templateModel.setBarrageHint(inputPlaceholder);
                    } else if (myProjectModel != null) {
                        myProjectModel.setUseBarrage(useBarrage);
                        myProjectModel.setCanUserSend(canUserSend);
                        myProjectModel.setBarrageHint(inputPlaceholder);
                    }
                } else {
                    pdataObj.putOpt("barrage", new JSONObject());
                }
                String pdataString = pdataObj.toString();
                if (templateModel != null) {
                    templateModel.setPdata(pdataString);
                } else if (myProjectModel != null) {
                    myProjectModel.setPdata(pdataString);
                }
            } else {
                return null;
            }
            return pdataObj;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Logger.error(TAG, "解析Json数据失败", throwable);
            CrashReport.postCatchedException(throwable);
            return null;
        }
    }

    /**
     * A case-sensitive match against lower-case "http" and "https". A URI with no scheme gives
     * null here and so false.
     */
    public static boolean isHttpUri(Uri uri) {
        return "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
    }

    public static boolean isNewFormData(JSONData data) {
        return isNewForm(data.getAttrs());
    }

    /**
     * Writes all four position keys, choosing style or plain keys by the element's own new-form
     * flag. The values are the rect's left, top, width and height, not right and bottom.
     */
    public static void setRect(JSONData pursue, RectF targetRect) {
        if (isNewFormData(pursue)) {
            pursue.setAttribute("style.left", targetRect.left);
            pursue.setAttribute("style.top", targetRect.top);
            pursue.setAttribute("style.width", targetRect.width());
            pursue.setAttribute("style.height", targetRect.height());
        } else {
            pursue.setAttribute("left", targetRect.left);
            pursue.setAttribute("top", targetRect.top);
            pursue.setAttribute("w", targetRect.width());
            pursue.setAttribute("h", targetRect.height());
        }
    }

    /**
     * val is the new left and to is the new top. Groups move with their children, and new-form
     * elements use the style keys. Any other element that sits in a group moves the whole group
     * instead of only itself.
     */
    public static void moveElement(JSONData data, float val, float to) {
        if (data instanceof ElementGroup) {
            ElementGroup group = (ElementGroup) data;
            ElementBounds.moveGroupTo(group, val, to);
        } else if (isNewFormData(data)) {
            data.setAttribute("style.top", to);
            data.setAttribute("style.left", val);
        } else if (data instanceof ElementData) {
            ElementData elementData = (ElementData) data;
            ElementGroup parentGroup = elementData.getParentGroup();
            // The child's move is turned into a delta and applied to the group and to every child.
            // Example: child at (10,20) moved to (30,25) gives delta (20,5), so a group at (0,0)
            // goes to (20,5) and every child shifts by (20,5).
            if (parentGroup != null) {      //处理group逻辑。
                float left = elementData.getAttrs().getFloat("left");
                float top = elementData.getAttrs().getFloat("top");
                float[] delta = {val - left, to - top};
                float groupLeft = getLeft(parentGroup.getAttrs());
                float groupTop = getTop(parentGroup.getAttrs());
                parentGroup.setAttribute("left", groupLeft + delta[0]);
                parentGroup.setAttribute("top", groupTop + delta[1]);
                ElementBounds.offsetChildren(parentGroup, delta[0], delta[1]);
            } else {
                data.setAttribute("top", to);
                data.setAttribute("left", val);
            }
        } else {
            data.setAttribute("top", to);
            data.setAttribute("left", val);
        }
    }

    /**
     * The delta is taken before the new angle is set. A group going from 30 to 45 rotates its
     * children by 15. Other elements only get the new angle.
     */
    public static void setRotate(ElementData elementData, float rotate) {
        float delta = rotate - elementData.getRotate();
        elementData.setAttribute("rotate", rotate);
        if (elementData instanceof ElementGroup) {
            ElementGroup group = (ElementGroup) elementData;
            ElementBounds.rotateChildren(group, delta);
        }
    }

    public static float getHeight(DataAttrs attrs) {
        return attrs.getFloat(isNewForm(attrs) ? "style.height" : "h");
    }

    public static Object setHeight(DataAttrs attrs, float val) {
        return attrs.set(isNewForm(attrs) ? "style.height" : "h", val);
    }

    public static Object setHeightJson(JSONData data, float val) {
        return data.setAttribute(isNewFormData(data) ? "style.height" : "h", val);
    }

    @NonNull
    public static List<JsonObject2> getOptions(JsonObject2 fData) {
        JsonArray2 keys = fData.optArray("optionIds");
        JsonObject2 options = fData.optObject("options");
        List<JsonObject2> result = new ArrayList<>();
        if (keys != null && options != null) {
            for (int i = 0; i < keys.length(); i++) {
                String key = keys.optString(i);
                JsonObject2 jsonObject = options.optObject(key);
                if (jsonObject != null) {
                    result.add(jsonObject);
                }
            }
        }
        return result;
    }

    @NonNull
    public static List<JSONObject> getOptionObjects(JSONObject fData) {
        // The org.json twin of getOptions, with the same order and skipping rules.
        JSONArray keys = fData.optJSONArray("optionIds");
        JSONObject options = fData.optJSONObject("options");
        List<JSONObject> result = new ArrayList<>();
        if (keys != null && options != null) {
            for (int i = 0; i < keys.length(); i++) {
                String key = keys.optString(i);
                JSONObject jsonObject = options.optJSONObject(key);
                if (jsonObject != null) {
                    result.add(jsonObject);
                }
            }
        }
        return result;
    }


    //刷新组件内部已生成的唯一标志
    public static void refreshElementIds(ElementData elementData) {
        // Each id is the current time in milliseconds plus a random 0–9999, written as a decimal
        // string. Form types get the same value in both "formId" and "formid", and a vote gets it
        // in both "id" and "voteOptionId". An error is logged and reported and may leave the
        // element only partly updated. null returns at once.
        if (elementData == null) {
            return;
        }
        try {
            String type = elementData.getType();
            if ("new-form".equals(type) || "newForm".equals(type) || "eleform".equals(type)) {
                String formId = "" + (System.currentTimeMillis() + (int) (Math.random() * 10000));
                elementData.getJSONObject().put("formId", formId);
                elementData.getJSONObject().put("formid", formId);
            } else if ("vote".equals(type)) {
                String lotteryId = "" + (System.currentTimeMillis() + (int) (Math.random() * 10000));
                elementData.getJSONObject().put("id", lotteryId);
                elementData.getJSONObject().put("voteOptionId", lotteryId);

                // A vote takes the shared voteSetting when one exists. Otherwise its own setting
                // becomes the shared one for later votes.
                if (voteSetting != null) {
                    elementData.getJSONObject().put("voteSetting", voteSetting);
                } else {
                    voteSetting = elementData.getJSONObject().optObject("voteSetting");
                }
            } else if ("interActionButton".equals(type)) {
                String button_id = "" + (System.currentTimeMillis() + (int) (Math.random() * 10000));
                elementData.getJSONObject().put("button_id", button_id);
            } else if ("relay".equals(type)) {
                String lotteryId = "" + (System.currentTimeMillis() + (int) (Math.random() * 10000));
                elementData.getJSONObject().put("relayId", lotteryId);
            } else if ("lotteryScratch".equals(type) || "lotteryTiger".equals(type)) {
                String lotteryId = "" + (System.currentTimeMillis() + (int) (Math.random() * 10000));
                elementData.getJSONObject().put("lotteryId", lotteryId);

            } else if ("exam".equals(type)) {
                // An exam gets a new examinationId, and each question gets its own questionId,
                // each drawn afresh in the loop. A missing "questions" array ends in the catch.
                String examId = "" + (System.currentTimeMillis() + (int) (Math.random() * 10000));
                elementData.getJSONObject().put("examinationId", examId);
                JsonArray2 questions = elementData.getJSONObject().getArray("questions");
                for (int i = 0; i < questions.length(); i++) {
                    JsonObject2 obj = questions.getObject(i);
                    String questionId = "" + (System.currentTimeMillis() + (int) (Math.random() * 10000));
                    obj.put("questionId", questionId);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.error(TAG, "更改特殊组件id失败", e);
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Puts the shared voteSetting into every vote element of the given pages. It gives false when
     * there is no shared setting, the list is null or anything throws. In the last case, pages
     * before the failure have already been updated.
     */
    public static boolean updateVoteSettings(List<PageData> dataList) {
        if (voteSetting != null && dataList != null) {
            try {
                for (int i = 0; i < dataList.size(); i++) {
                    PageData pageData = dataList.get(i);
                    List<ElementData> contentChildren = pageData.getContentChildren();
                    for (int j = 0; j < contentChildren.size(); j++) {
                        ElementData elementData = contentChildren.get(j);
                        String type = elementData.getType();
                        if ("vote".equals(type)) {
                            elementData.getJSONObject().put("voteSetting", voteSetting);
                        }
                    }
                }
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
            return false;
        }
        return false;
    }

    /**
     * 处理选中图层角度吸附
     *
     * @param rotate 角度
     * @return snapRotate
     */
    public static float snapAngle(float rotate, float snapAngle) {
        // Tries the multiples 0, step, 2·step … up to 360, and snaps to a multiple less than 3°
        // away. A later match wins. Example with step 45: 88 gives 90, 86 stays 86, 358 gives 360.
        // snapAngle must be positive, or angle never passes 360 and the loop does not end.
        float snapRotate = rotate;
        float angle = 0f;
        while (angle <= 360f) {
            if (Math.abs(angle - rotate) < 3) {
                snapRotate = angle;
            }
            angle += snapAngle;
        }
        return snapRotate;
    }

    /**
     * Elements with the same id share one map, so a later element's values overwrite an earlier
     * one's for the same key. A missing key is stored with whatever getObj gives for it.
     */
    public static Map<Integer, Map<String, Object>> collectAttrs(String[] keys, Collection<ElementData> elements) {
        Map<Integer, Map<String, Object>> result = new HashMap<>();
        for (ElementData element : elements) {
            Map<String, Object> attributes = result.get(element.getId());
            if (attributes == null) {
                attributes = new HashMap<>();
                result.put(element.getId(), attributes);
            }
            for (String key : keys) {
                Object val = element.getAttrs().getObj(key);
                attributes.put(key, val);
            }
        }
        return result;
    }

    /**
     * Like collectAttrs, but each element picks its keys by type, in the same order as
     * getAttrsSnapshot: ptext, then new-form, then the default keys.
     */
    private static Map<Integer, Map<String, Object>> collectAttrsByType(Collection<ElementData> elements) {
        Map<Integer, Map<String, Object>> result = new HashMap<>();
        for (ElementData element : elements) {
            Map<String, Object> attributes = result.get(element.getId());
            if (attributes == null) {
                attributes = new HashMap<>();
                result.put(element.getId(), attributes);
            }
            String[] keys;
            if (isPtextElement(element)) {
                keys = FONT_ATTR_KEYS;
            } else if (isNewFormData((JSONData) element)) {
                keys = STYLE_ATTR_KEYS;
            } else {
                keys = DEFAULT_ATTR_KEYS;
            }
            for (String key : keys) {
                Object val = element.getAttrs().getObj(key);
                attributes.put(key, val);
            }
        }
        return result;
    }

    @Nullable
    public static ElementData copyElementAt(@Nullable ElementData orig, float pageWidth, float pageHeight) {
        if (orig == null) {
            Logger.info(TAG, "copyElement data is null");
            return null;
        }
        ElementData copy = copyElement(orig);
        if (copy == null) {
            return null;
        }
        float x = 50;
        float y = 50;
        DataAttrs attrs = copy.getAttrs();
        float left = getLeft(attrs);
        float top = getTop(attrs);
        float newLeft = left + x;
        float newTop = top + y;
        if (newLeft > pageWidth) {
            newLeft = left - x;
        }
        if (newTop > pageHeight) {
            newTop = top - y;
        }
        EditorHelper.moveElement(copy, newLeft, newTop);
        return copy;
    }

    /**
     * Makes the map on first use, so values can be stored before getSharedParams is ever called.
     * release drops them all.
     */
    public static void putShared(String key, Object val) {
        if (sharedParams == null) {
            sharedParams = new HashMap<>();
        }
        sharedParams.put(key, val);
    }

    /**
     * The inverse of computeRectTransform: the image's inner rect (inleft, intop, inw, inh) in an
     * element of width x height that shows the crop (in original image pixels) of an image of
     * orgWidth x orgHeight.
     */
    public static RectF computeInnerRect(float orgWidth, float orgHeight, float width, float height, RectF crop) {
        // Example: crop (200,100,600,300) in a 200-wide element gives scale 0.5, then left -100
        // and top -50. For a 1000x800 image the inner rect is (-100,-50,400,350). A crop of zero
        // width divides by zero.
        float scale = width / crop.width();
        float left = -crop.left * scale;
        float top = -crop.top * scale;
        return new RectF(left, top, left + orgWidth * scale, top + orgHeight * scale);
    }

    /**
     * The elements to place for an inserted element: a group and its direct children, or the one
     * element, which is scaled to four fifths of the page when it is larger than the page.
     */
    public static List<ElementData> expandElements(ElementData data, float pageWidth, float pageHeight) {
        // The list is built before the scaling and holds the same object, so the listed element is
        // the scaled one. Example: 1000x500 on a 750x1334 page gives min(0.75, 2.668) × 4/5 = 0.6,
        // so 600x300. Groups and elements without a size are never scaled.
        List<ElementData> result = new ArrayList<>(java.util.Arrays.asList(expandGroup(data)));
        if (!(data instanceof ElementGroup) && data.getWidth() > 0 && data.getHeight() > 0
                && (data.getWidth() > pageWidth || data.getHeight() > pageHeight)) {
            data.scale(Math.min(pageWidth / data.getWidth(), pageHeight / data.getHeight()) * 4 / 5);
        }
        return result;
    }

    /** A new element without a time span shows for its page's whole duration (5 s by default). */
    public static void initElementTime(ElementData data) {
        DataAttrs attrs = data.getAttrs();
        // An element whose end is already positive keeps its times. An end of 0 or a missing end
        // gets start 0 and the page's "page_duration", or the default when there is no page.
        if (attrs.getLong("element_end", 0L) > 0) {
            return;
        }
        long duration = data.getPageData() == null ? 5000000L
                : data.getPageData().getAttrs().getLong("page_duration", 5000000L);
        attrs.set("element_start", 0L);
        attrs.set("element_end", duration);
    }

    /** The activity behind a context, unwrapping context wrappers; null when there is none. */
    public static Activity getActivity(Context context) {
        // Activity is checked before unwrapping, because an Activity is itself a ContextWrapper.
        // An application context unwraps to a base that is not a wrapper, which gives null.
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
