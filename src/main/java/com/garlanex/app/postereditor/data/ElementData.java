/*
 * Wraps one element of a page's source JSON together with the editor state that goes with it: the
 * owning page and project, a cached hit rectangle, a view id and a mirrored index. Attribute names
 * are checked against a static set gathered by reflection, and geometry is read through
 * EditorHelper. Scaling rewrites sizes and positions in the JSON, in the editor Bundle and in the
 * text style font sizes together. Changing position, size or rotation empties the hit rectangle so
 * the next getHitRect rebuilds it, and the index field is kept in step with the "index" attribute
 * on init, setIndex and setAttribute.
 */
package com.garlanex.app.postereditor.data;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.garlanex.app.config.DimenConstants;
import com.garlanex.app.h5editor.data.ElementGroup;
import com.garlanex.app.h5editor.data.PhoneLockAttrs;
import com.garlanex.app.h5editor.data.VoiceAttrs;
import com.garlanex.app.h5editor.data.VoteAttrs;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.editor.text.TextStyleManager;
import com.garlanex.app.util.json.JSONException;
import com.garlanex.app.util.json.JsonObject2;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Class Description:页面元素类的model，对应h5的源json
 */
public class ElementData extends JSONData {

    private static final String TAG = "ElementData";

    private static final String INDEX = "index";

    /**
     * Shared by every instance and filled once in the static block; checkName accepts only names
     * found here.
     */
    protected static Set<String> sAttrSet = new HashSet<>();

    static {
        Field[] fields = Attrs.class.getFields();
        Field[] voteFields = VoteAttrs.class.getFields();
        Field[] phoneLockFields = PhoneLockAttrs.class.getFields();
        Field[] voiceFields = VoiceAttrs.class.getFields();

        List<Field[]> data = new ArrayList<>();
        data.add(fields);
        data.add(voteFields);
        data.add(phoneLockFields);
        data.add(voiceFields);

        // 收集各属性定义类中 public static final 的 String 属性名
        for (Field[] array : data) {
            for (Field field : array) {
                int mod = field.getModifiers();
                if (Modifier.isFinal(mod)
                        && Modifier.isStatic(mod)
                        && Modifier.isPublic(mod)) {
                    // Only String-typed constants count. field.get(null) reads their values
                    // because the fields are static, so no instance is needed.
                    if (field.getType() == String.class) {
                        try {
                            sAttrSet.add((String) field.get(null));
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * 元素所属页面
     */
    private PageData mPageData;

    /**
     * 元素所属的项目
     */
    private ProjectData mProjectData;

    /**
     * 元素类型
     */
    private String mType;

    /**
     * 是否是特殊元素
     */
    private boolean mSpecial;

    private RectF mHitRect;

    /**
     * 对应View的id
     */
    private int mViewId;

    /**
     * -1 means no index yet; onInitialized and setAttribute keep it equal to the index attribute.
     */
    int mIndex = -1;

    /**
     * Subclasses may override this to store their index under another key, and every index read
     * and write here goes through it.
     */
    @NonNull
    protected String getIndexKey() {
        return INDEX;
    }

    public ElementData() {
        super();
    }

    public ElementData(JsonObject2 jsonData) {
        super(jsonData);
    }

    /**
     * Multiplies each named attribute by scale and skips any that are missing or zero. w and h are
     * rounded up: w = 101 at scale 0.5 becomes ceil(50.5) = 51. Other attributes keep the exact
     * product.
     */
    public static void scaleAttribute(@NonNull DataAttrs attrs, float scale
            , @NonNull String... attrNames) {
        for (int index = 0; index < attrNames.length; index++) {
            String attr = attrNames[index];
            float value = attrs.getFloat(attr, 0);
            if (value != 0.0F) {
                if ("w".equals(attr) || "h".equals(attr)) {
                    attrs.set(attr, Math.ceil(value * scale));
                } else {
                    attrs.set(attr, value * scale);
                }
            }
        }
    }

    /**
     * Same as scaleAttribute but for float values in the editor Bundle, with no rounding. Zero or
     * missing keys are left alone.
     */
    public static void scaleEditorData(Bundle data, float scale
            , @NotNull String... attrNames) {
        for (int index = 0; index < attrNames.length; index++) {
            String attr = attrNames[index];
            float value = data.getFloat(attr, 0);
            if (value != 0.0F) {
                data.putFloat(attr, value * scale);
            }
        }
    }

    @Override
    protected boolean checkName(String name) {
        return sAttrSet.contains(name);
    }

    /**
     * Returns template units per screen pixel along the axis that limits fitting. For a 1080×1920
     * screen (aspect 0.5625) and a 640×1008 page (aspect ≈ 0.635), the screen is relatively
     * narrower, so the result is 640/1080 ≈ 0.593. The page data must be set first.
     */
    @Override
    public float getDeviceScale() {
        int heightPx = DimenConstants.screenHeight;    //通过分辨率得到的手机高度
        int widthPx = DimenConstants.screenWidth;   //通过分辨率得到的手机宽度

        float pageHeight = getPageData().getPageHeight();  //原模板高度
        float pageWidth = getPageData().getPageWidth();  //原模板宽度

        float deviceAspect = (float) (1.0 * widthPx / heightPx);
        float pageAspect = (float) (1.0 * pageWidth / pageHeight);

        if (deviceAspect > pageAspect) {
            return (pageHeight / heightPx);
        } else {
            return (pageWidth / widthPx);
        }
    }


    public float getHeight() {
        return EditorHelper.getHeight(getAttrs());
    }

    /**
     * 不考虑群组的角度
     *
     * @param groupRotate
     * @return
     */
    public RectF getHitRect(float groupRotate) {
        // The rectangle is cached and rebuilt only when empty. A zero width or height leaves it
        // empty, so it is recomputed on every call.
        if (mHitRect == null) {
            mHitRect = new RectF();
        }

        if (mHitRect.isEmpty()) {
            float width = getWidth();
            float height = getHeight();

            mHitRect.set(0, 0, width, height);

            // Rotating about the centre and mapping gives the axis-aligned bounds. For w = 100, h
            // = 50 and a 90-degree net rotation, the result is (25, -25, 75, 75).
            float outerRotate = getRotate() - groupRotate;
            Matrix matrix = new Matrix();
            matrix.postRotate(outerRotate, width / 2, height / 2);
            matrix.mapRect(mHitRect);
        }

        return mHitRect;
    }

    /**
     * 在目标json数据中元素的id
     *
     * @return
     */
    public int getId() {
        return getAttrs().getInt("id");
    }

    public int getIndex() {
        return mIndex;
    }

    public float getLeft() {
        return EditorHelper.getLeft(getAttrs());
    }

    /**
     * A grouped element reports its group's opacity instead of its own; otherwise a missing
     * opacity counts as fully opaque (1.0).
     */
    public float getOpacity() {
        // 如果处于群组中，取父容器属性
        ElementGroup group = getParentGroup();
        if (group != null) {
            return group.getOpacity();
        }
        return getAttrs().getFloat("opacity", 1.0F);
    }

    public PageData getPageData() {
        return mPageData;
    }

    /**
     * 返回父容器对象
     *
     * @return
     */
    public ElementGroup getParentGroup() {
        if (getPageData() == null) {
            return null;
        }
        if (this instanceof ElementGroup) {
            return null;
        }
        int groupId = getAttrs().getInt("groupId");
        if (groupId != 0) {
            return getPageData().findGroupById(groupId);
        }
        return null;
    }

    public ProjectData getProjectData() {
        return mProjectData;
    }

    public float getRotate() {
        return getAttrs().getFloat("rotate");
    }

    public float getTop() {
        return EditorHelper.getTop(getAttrs());
    }

    /**
     * 返回元素类型
     *
     * @return
     */
    public String getType() {
        return getJSONObject().optString("type");
    }

    public int getViewId() {
        return mViewId;
    }

    public float getWidth() {
        return EditorHelper.getWidth(getAttrs());
    }

    public boolean isGrouped() {
        //依赖于父容器
        return getParentGroup() != null;
    }

    /**
     * 是否是新版视频
     *
     * @return
     */
    public boolean isNewVideo() {
        // Uses the element's own project when set and falls back to the page's project otherwise.
        return getType().equals(ElementType.VIDEO)
                && "new_video".equals(getProjectData() == null ?
                getPageData().getProjectData().getType() : getProjectData().getType());
    }

    public boolean isSpecial() {
        return mSpecial;
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();

        JsonObject2 json = getJSONObject();
        mType = json.optString("type");
        // An index already stored in the JSON wins over the current field. The value is then
        // written back so the JSON always carries an index key.
        mIndex = json.optInt(getIndexKey(), mIndex);

        try {
            json.put(getIndexKey(), mIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (ElementType.P_TEXT.equals(mType)) {

            json.optDouble("lineheight", 1.0d);
        }
    }

    /**
     * Scales every size and position attribute listed, plus the editor Bundle's left and top and
     * the stored font sizes. This assumes getAttrs() returns a JSONAttrSet.
     */
    @Override
    protected void onScaleAttribute(float scale) {
        DataAttrs attr = getAttrs();
        scaleAttribute(attr, scale
                , "w"
                , "h"
                , "left"
                , "top"
                , "ftsize"
                , "height"
                , "width"
                , "picHeight"
                , "picWidth"
                , "picLeft"
                , "picTop"
                , "style.width"
                , "style.height"
                , "style.left"
                , "style.top"
                , "textHeight"
        );

        Bundle extraData = getEditorData();
        scaleEditorData(extraData, scale
                , "left"
                , "top"
        );

        TextStyleManager.scaleFontSizes(((JSONAttrSet) attr).mAttrs, scale);
    }

    /**
     * Writes the effective opacity back as an attribute, so a grouped element takes on its group's
     * value.
     */
    public void refreshUI() {
        Object value = getOpacity();
        setAttribute("opacity", value);
    }

    @Override
    public Object setAttribute(String key, Object value) {
        // Mirrors the index before delegating: null resets it to -1, and any other value must be
        // an Integer for the unboxing cast.
        if (getIndexKey().equals(key)) {
            mIndex = value == null ? -1 : (int) value;
        }

        Object result = super.setAttribute(key, value);

        // 位置、尺寸或角度变化时让点击区域失效
        switch (key) {
            case "left":
            case "top":
            case "w":
            case "h":
            case "rotate":
                if (null != mHitRect) {
                    mHitRect.setEmpty();
                }
                break;
        }

        return result;
    }

    /**
     * Only a changed index goes through setAttribute and its side effects; an unchanged one is
     * written straight to the attributes.
     */
    public void setIndex(int index) {
        boolean hasChanged = mIndex != index;
        mIndex = index;

        DataAttrs attrs = getAttrs();
        if (attrs != null) {
            if (hasChanged) {
                setAttribute(getIndexKey(), index);
            } else {
                attrs.set(getIndexKey(), index);
            }
        }
    }

    public void setPageData(PageData pageData) {
        this.mPageData = pageData;
    }

    public void setProjectData(ProjectData projectData) {
        this.mProjectData = projectData;
    }

    public void setSpecial(boolean special) {
        mSpecial = special;
    }

    public void setViewId(int viewId) {
        this.mViewId = viewId;
    }
}
