/*
 * Stacks the fields of one form vertically and adds a rounded button last, all built from a props
 * object. setFormData sets deviceScale and padding, gets the item list through
 * EditorHelper.getOptions and passes it to setItems. setItems looks up each item's oType in
 * ITEM_VIEW_TYPES, creates the view by reflection and configures it in a fixed order. onMeasure
 * and onLayout place children in one column with their margins, which is why every layout-params
 * factory here returns MarginLayoutParams. Rotation is drawn through RenderTransformer in
 * dispatchDraw when supported, and the color and label setters forward changes to existing
 * children.
 */
package com.garlanex.app.h5editor.editor.render.form;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garlanex.app.h5editor.editor.render.RenderTransformer;
import com.garlanex.app.h5editor.interfaces.SkewableView;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.utils.ColorUtils;
import com.garlanex.app.util.json.JsonObject2;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于包装每一个表单控件，自定义排列样式
 */
public class FormItemsLayout extends ViewGroup implements SkewableView {

    private static final String TAG = "FormItemsLayout";
    public static final int BUTTON_HEIGHT = 68;  //按钮高度
    public static final int BUTTON_MARGIN_TOP = 40;  //按钮上边距
    public static final int BUTTON_TEXT_SIZE = 28;//按钮字体大小

    private ShapeDrawable buttonBackground;
    private String buttonText;
    private TextView button;

    private RenderTransformer renderer;
    private float skewX;


    /**
     * Maps an item's oType to its view class: radio and checkbox share FormRadioView, and imgRadio
     * and imgCheckbox share FormImgRadioView. Types not listed here are skipped in setItems.
     */
    static Map<String, Class<? extends FormItemView>> ITEM_VIEW_TYPES = new HashMap<>();
    private float deviceScale;

    static {
        ITEM_VIEW_TYPES.put("textfield", FormTextfieldView.class);
        ITEM_VIEW_TYPES.put("textbox", FormTextboxView.class);
        ITEM_VIEW_TYPES.put("radio", FormRadioView.class);
        ITEM_VIEW_TYPES.put("checkbox", FormRadioView.class);
        ITEM_VIEW_TYPES.put("imgRadio", FormImgRadioView.class);
        ITEM_VIEW_TYPES.put("imgCheckbox", FormImgRadioView.class);
        ITEM_VIEW_TYPES.put("imgAddon", FormImgAddonView.class);
        ITEM_VIEW_TYPES.put("address", FormAdressView.class);
        ITEM_VIEW_TYPES.put("date", FormDateView.class);
        ITEM_VIEW_TYPES.put("dropdown", FormDropDownView.class);
    }

    public FormItemsLayout(Context context) {
        this(context, null, 0);
    }

    public FormItemsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormItemsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The renderer must exist before the first draw, since dispatchDraw calls it on every
        // draw.
        initRenderer();
    }

    private void setItems(List<JsonObject2> formItems, JsonObject2 props) {
        // Rebuilds from scratch, so repeated calls do not duplicate fields; the button is removed
        // here too and added back below.
        removeAllViews();
        JsonObject2 styleObj = props.getJsonObject("style");
        // These colors are applied after setData, so they replace the gray and black fallbacks
        // that FormItemView.setData uses. An unparsable formcolor ends as 0xFF187CEA and an
        // unparsable color as 0xFF333333.
        int borderColor = ColorUtils.parseColor(styleObj.getString("formcolor"), 0xFF187CEA);
        int textColor = ColorUtils.parseColor(styleObj.getString("color"), 0xFF333333);
        for (int i = 0; i < formItems.size(); i++) {
            JsonObject2 itemObj = formItems.get(i);
            String type = itemObj.getString("oType");
            Class<? extends FormItemView> viewClass = ITEM_VIEW_TYPES.get(type);
            if (viewClass != null) {
                try {
                    // Every mapped class needs a public constructor that takes only a Context. If
                    // it is missing, NoSuchMethodException is printed and the item is skipped.
                    Constructor<? extends FormItemView> constructor = viewClass.getConstructor(Context.class);
                    if (constructor != null) {
                        FormItemView formItem = constructor.newInstance(getContext());
                        // Order matters. The scale is set before initTitle so sizes are scaled,
                        // addView comes before reading layout params for the margin, and setData
                        // comes after initTitle because it fills the title views.
                        formItem.setDeviceScale(deviceScale);
                        formItem.initTitle();
                        addView(formItem, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        // Only fields after the first get an 8-design-pixel top gap, e.g. 4 px at
                        // scale 0.5.
                        if (i > 0) {
                            MarginLayoutParams layoutParams = (MarginLayoutParams) formItem.getLayoutParams();
                            layoutParams.topMargin = (int) (deviceScale * 8);
                        }
                        formItem.setData(itemObj, props);
                        formItem.setBorderColor(borderColor);
                        formItem.setTextColor(textColor);
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }

        //按钮
        if (button == null) {
            button = new TextView(getContext());
        }
        // The button is created once and kept. Removing it before addView puts it after the newly
        // added fields, as the last child.
        if(button.getParent() != null){
            removeView(button);
        }
        addView(button, LayoutParams.MATCH_PARENT, (int) (deviceScale * BUTTON_HEIGHT));
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, BUTTON_TEXT_SIZE*deviceScale);
        String btnName = props.getString("btnName");
        button.setText(btnName);
        button.setTextColor(Color.WHITE);
        // An existing ShapeDrawable background from an earlier call is reused. Otherwise a
        // rectangle is created with all eight corner radii at 6 design pixels, e.g. 3 px at scale
        // 0.5.
        Drawable background = button.getBackground();
        if(background != null && background instanceof ShapeDrawable){
            buttonBackground = (ShapeDrawable) background;
        }else{
            float radius = 6*deviceScale;
            RoundRectShape rr = new RoundRectShape(
                    new float[]{radius, radius, radius, radius,radius, radius, radius, radius},
                    null,
                    null);
            buttonBackground = new ShapeDrawable(rr);
            button.setBackground(buttonBackground);
        }
        // The button fill follows the border color, and setBorderColor later repaints this same
        // drawable.
        buttonBackground.getPaint().setColor(borderColor);
        MarginLayoutParams layoutParams = (MarginLayoutParams) button.getLayoutParams();
        // A 40-design-pixel gap separates the button from the last field. The button height (68)
        // and text size (28) scale the same way, so at scale 0.5 they become 34 and 14 px.
        layoutParams.topMargin = (int) (deviceScale * BUTTON_MARGIN_TOP);
    }

    public void initRenderer() {
        renderer = new RenderTransformer();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Saving and restoring around the renderer transform limits it to this view's children and
        // keeps it out of later drawing on the shared canvas.
        canvas.save();
        renderer.transform(canvas);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added with only a width and height get these params, so the MarginLayoutParams
        // casts in onMeasure, onLayout and setItems hold.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p.width, p.height);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public float getSkewX() {
        return skewX;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children go in one column. top gains each child's top margin, the child is placed at its
        // measured size, and the next top starts below its bottom margin; horizontal margins are
        // not applied.
        int childCount = getChildCount();
        int top = getPaddingTop();
        int left = getPaddingLeft();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
            top += layoutParams.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top = child.getBottom() + layoutParams.bottomMargin;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is the padding plus every child's measured height and vertical margins; width is
        // the incoming spec size, whatever its mode.
        int heightSum = getPaddingTop() + getPaddingBottom();

        int childCount = getChildCount();
        // childWidthMeasureSpec is an AT_MOST spec of 1 << 16 (65536) px and is passed as the
        // height spec. Children therefore choose their own height under that cap, while their
        // width comes from this view's spec minus padding.
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(1 << 16, MeasureSpec.AT_MOST);

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);


            measureChild(child, widthMeasureSpec, childWidthMeasureSpec);
            MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
            heightSum += (child.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin);
        }

        setMeasuredDimension(width, heightSum);
    }

    public void setBorderColor(int borderColor) {
        // Forwards to FormItemView children only; the button is handled separately below.
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof FormItemView) {
                ((FormItemView) childAt).setBorderColor(borderColor);
            }
        }
        // buttonBackground is null until setItems has run once, so before that only the fields
        // change.
        if(buttonBackground != null){
            buttonBackground.getPaint().setColor(borderColor);
            button.invalidate();
        }
    }

    public void setBtnName(String btnName) {
        // The label is stored and shown on an existing button. setItems sets the text from props
        // btnName, so a value set here lasts until the next setFormData.
        this.buttonText = btnName;
        if(button != null){
            button.setText(this.buttonText);
        }
    }

    public void setFormData(JsonObject2 props, float deviceScale) {
        this.deviceScale = deviceScale;
        // Padding is 20 design pixels on the sides and bottom and 15 on top, e.g. 10 and 7 px at
        // scale 0.5.
        int padding = (int) (20 * this.deviceScale);
        int padding15 = (int) (15 * this.deviceScale);
        setPadding(padding, padding15, padding, padding);
        List<JsonObject2> formItems = EditorHelper.getOptions(props);
        setItems(formItems, props);
    }

    @Override
    public void setRotationX(float rotationX) {
        // When RenderTransformer is supported, the rotation is passed to it with this view's
        // current width and height and drawn in dispatchDraw; otherwise the standard View rotation
        // is used.
        if (RenderTransformer.isSupported()) {
            renderer.rotateX(rotationX, 0, 0, getWidth(), getHeight());
            invalidate();
        } else {
            super.setRotationX(rotationX);
        }
    }

    @Override
    public void setRotationY(float rotationY) {
        if (RenderTransformer.isSupported()) {
            renderer.rotateY(rotationY, 0, 0, getWidth(), getHeight());
            invalidate();
        } else {
            super.setRotationY(rotationY);
        }
    }

    @Override
    public void setSkewX(float skewx) {
        // Only stores the value for getSkewX and redraws the parent; this method needs a ViewGroup
        // parent.
        skewX = skewx;
        ((ViewGroup) getParent()).invalidate();
    }


    public void setTextColor(int textColor) {
        // Only FormItemView children change; the button keeps its white text.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if(child instanceof FormItemView){
                ((FormItemView)child).setTextColor(textColor);
            }
        }
    }

}
