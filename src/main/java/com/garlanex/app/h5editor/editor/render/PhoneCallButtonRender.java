/*
 * Renders a call button as a text element: a centered, wrap-content text view whose content is
 * prefixed with one icon character drawn in a typeface loaded from assets. The attribute hook
 * sends border radius and background color only to the border drawable, and recomputes the radius
 * when the font size changes. After text or size changes it writes the measured box back into the
 * element's w and h attributes. Every measure pass repeats that write-back and rebinds the
 * editor's transform frame to the selected element. Line spacing, pre-draw painting and the height
 * attribute hook are left empty.
 */
package com.garlanex.app.h5editor.editor.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.editor.base.ElementTransformFrame;
import com.garlanex.app.postereditor.render.TextRender;

public class PhoneCallButtonRender extends TextRender {

    /**
     * Loaded once in the constructor and applied to the inner text view on every setContent call.
     */
    private final Typeface iconTypeface;

    public PhoneCallButtonRender(Context context) {
        super(context);
        setTextAlign("center");
        setTextVAlign("middle");
        // Fixed pixel padding on the inner text view, not scaled by density; with center gravity
        // it keeps the text centered inside the button.
        editorView.setPadding(40, 30, 40, 30);
        // Wrap-content params centered in the parent frame, so the button shrinks to its text
        // instead of filling the element.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);
        editorView.setGravity(Gravity.CENTER);

        // Typeface.createFromAsset throws if the asset is missing, so construction fails rather
        // than falling back to the default font.
        iconTypeface = Typeface.createFromAsset(context.getAssets(), "danyeeditor.ttf");
    }

    /**
     * Line spacing changes are ignored for this button.
     */
    @Override
    public void updateLineSpacing(float lineSpace) {

    }

    /**
     * The inner text view starts at wrap-content in both directions, so its measured size follows
     * the text.
     */
    @Override
    protected int getInitInnerViewHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getInitInnerViewWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * The radius grows with font size as (40 + ftsize) * attr / 200. For ftsize 24 and attr 50
     * that is 64 * 50 / 200 = 16.
     */
    private void setBorderRadius(float attr, int ftsize) {
        setBorderRadius((40 + ftsize) * attr / 200f);
        invalidate();
    }

    /**
     * Left empty; the height attribute is written from the measured size by the write-back below
     * instead.
     */
    @Override
    protected void updateHeightAttribute(int width, int height) {}

    //将测量后的尺寸写回数据模型，内容或字号变化后需要执行
    private void getMaxCharWidth(){
        // Runs after text or font-size changes and after every measure pass; with no element data
        // it does nothing.
        ElementData data = (ElementData) getData();
        if (data != null) {
            DataAttrs attrs = data.getAttrs();
            //数据模型中的宽高包含padding值
            int h = getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            // Example: a measured 200 by 80 with padding 10 on each side stores w = 220 and h =
            // 100.
            int w = getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
            attrs.set("h", h);
            attrs.set("w", w);
            initOutlinePaint();
        }
    }

    //更新当前选中元素的外框位置
    private void initOutlinePaint(){
        // Rebinds the transform frame to whatever element the controller has selected, which need
        // not be this one; it needs both the frame and the selection to be non-null.
        EditorController controller = getProjectFiles().getController();
        if(controller != null){
            ElementTransformFrame frame = controller.getTransformFrame();
            ElementData eleData = controller.getCurrentElement();
            if(frame != null && eleData != null){
                frame.bindData(eleData);
            }
        }
    }

    @Override
    protected void onOpacityChanged(int percent) {
        // Applies the same percent to the border drawable before the parent handles it, so the
        // background follows the opacity change too.
        borderDrawable.setAlpha(percent);
        super.onOpacityChanged(percent);
    }

    @Override
    public void reset() {

        // Centers the inner view by translation, x = (pw - cw) / 2. A 300 wide parent with a 200
        // wide child gives x = 50; a child wider than the parent gives a negative offset.
        int pw = getWidth();
        int ph = getHeight();
        int cw = editorView.getWidth();
        int ch = editorView.getHeight();

        int x = (pw - cw) / 2;
        int y = (ph - ch) / 2;

        editorView.setTranslationX(x);
        editorView.setTranslationY(y);
    }

    @Override
    protected void onPreDraw(Canvas canvas) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The write-back must follow super.onMeasure so that it reads the sizes from this pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        getMaxCharWidth();
    }


    @Override
    protected int getLayoutParamWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void setContent(String textContent) {
        // Prepends the char 0xe975 to the given text; it is drawn with the asset typeface set on
        // the next line. The stored text attribute passed in from setupAttribute does not carry
        // this prefix.
        String text = String.valueOf((char)0xe975) + textContent;
        editorView.setTypeface(iconTypeface);
        super.setContent(text);
    }

    @Override
    protected void setupAttribute(String key, DataAttrs attrs) {
        // borderradius and bgColor return early and never reach the parent. ftsize and text are
        // handled here and then also passed on. Any other key goes straight to the parent.
        switch (key) {
            case "borderradius":
                //圆角与背景色只在本类处理，不交给父类
                setBorderRadius(attrs.getFloat(key), attrs.getInt("ftsize"));
                return;
            case "ftsize":
                // A font-size change recomputes the radius from the stored radius attribute,
                // because the formula depends on both values.
                setBorderRadius(attrs.getFloat("borderradius"), attrs.getInt("ftsize"));
                // This writes back the last measured size; onMeasure repeats the write-back once
                // the new size has been measured.
                getMaxCharWidth();
                break;
            case "text":
                setContent(attrs.getStr(key));
                getMaxCharWidth();
                break;
            case "bgColor":
                borderDrawable.setBgColor(attrs.getColor(key));
                invalidate();
                return;
            default:
                break;
        }
        super.setupAttribute(key, attrs);
    }
}
