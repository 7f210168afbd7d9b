/*
 * Hosts a FormItemsLayout as the inner view of a form element and keeps the element's stored
 * height equal to the height the form content measures to. Data reaches the layout through
 * setItemsData, together with the device scale, both when the whole element is set and when the
 * options attribute changes. Width is driven from style.width, but height is never taken from
 * attributes. Instead, onMeasure, reset and onSizeChanged measure the content at the current width
 * with a 65536 ceiling and write the result back into the data as style.height.
 */
package com.garlanex.app.h5editor.editor.render;

import android.content.Context;
import android.view.View;

import com.garlanex.app.h5editor.editor.render.form.FormItemsLayout;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.postereditor.render.ElementRender;
import com.garlanex.app.util.log.core.Logger;

/**
 * 表单元素插入到画布中的实体View
 *
 */

public class FormRender extends ElementRender<ElementData> {
    
    /**
     * Created in createInnerView and null until that has run, which is why setItemsData and reset
     * check it.
     */
    private FormItemsLayout formItemsLayout;
    private static final String TAG3 = "FormRender";

    @Override protected View createInnerView(Context context) {
        formItemsLayout = new FormItemsLayout(context);
        return formItemsLayout;
    }

    public FormRender(Context context) {
        super(context);
    }

    @Override protected void setupAttribute(String key, DataAttrs attr) {

        // Keys handled here do not reach super.setupAttribute; only unlisted keys fall through to
        // it.
        switch (key) {
            case "options":
                setItemsData(getData());
                break;
            case "style.formcolor":
                formItemsLayout.setBorderColor(attr.getColor(key));
                break;
            case "style.color":
                formItemsLayout.setTextColor(attr.getColor(key));
                break;
            case "style.width":
                // Sets the element width, then measures the form at the element width and writes
                // that height into the same attrs, so a width change also updates style.height.
                int innerWidth = (int)attr.getDimen(key);
                setWidth(innerWidth);
                float innerHeight = measureInnerHeight(width);
                attr.set("style.height", innerHeight);
                break;
            // These position and size keys are consumed without effect. Placement comes from
            // style.left and style.top, and the height is derived from measurement.
            case "w":
            case "h":
            case "left":
            case "top":
            case "style.height":
                break;
            case "style.left":
                setLayoutLeft((int)attr.getDimen(key));
                break;
            case "style.top":
                setLayoutTop((int)attr.getDimen(key));
                break;
            case "btnName":
                formItemsLayout.setBtnName(attr.getStr(key));
                break;
            default:
                super.setupAttribute(key, attr);
        }
    }

    private void setItemsData(ElementData data) {
        // Skipped when there is no data or no inner view yet. requestLayout makes onMeasure run
        // again, so the new items set the height.
        if (data != null && formItemsLayout != null) {
            formItemsLayout.setFormData(data.getJSONObject (), data.getDeviceScale());
            requestLayout();
        }
    }

    @Override public void setData(ElementData data) {
        super.setData(data);
        setItemsData(data);
    }

    @Override
    public void reset() {
        super.reset();
        if(formItemsLayout!=null){
            // An exact width with an AT_MOST cap of 65536 lets the form take as much height as its
            // content needs, up to that cap.
            formItemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(65536, MeasureSpec.AT_MOST));
            int left = getPaddingLeft();
            int top = getPaddingTop();
            int measuredWidth = getMeasuredWidth();
            int measuredHeight = formItemsLayout.getMeasuredHeight();
            int right = getPaddingRight();
            Logger.info(TAG3, "onLayoutChange:" +
                    "width=" + measuredWidth +
                    ", measuredHeight=" + measuredHeight);
            // The child is placed inside the padding: with top padding 10 and a content height of
            // 400, it spans 10 to 410 vertically.
            formItemsLayout.layout(left, top, measuredWidth - left - right, measuredHeight + top);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.debug(TAG3, "onMeasure");
        // The incoming specs are ignored. Width comes from the width field and height from the
        // inner view, and both are written back so the view, its fields and style.height agree.
        // For example, width 300 with content of 420 measures as 300 by 420.
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(65536, MeasureSpec.AT_MOST));
        int mesuredHeight = getInnerView().getMeasuredHeight();
        setMeasuredDimension(width, mesuredHeight);
        setHeight(mesuredHeight);
        setWidth(width);
        ElementData data = getData();
        if (data != null) {
            data.setAttribute("style.height", mesuredHeight);
        }
    }

    /**
     * Performs the same measurement as onMeasure; it is used when style.width changes, to get the
     * new height before a layout pass.
     */
    private float measureInnerHeight(int width) {
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(65536, MeasureSpec.AT_MOST));
        return getInnerView().getMeasuredHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        JSONData data = getData();
        if (data != null) {
            // Keeps style.height equal to the real height after every size change, writing through
            // the attrs object rather than setAttribute.
            data.getAttrs().set("style.height", h);
        }
    }
}
