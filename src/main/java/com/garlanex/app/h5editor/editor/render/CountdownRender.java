/*
 * Renders a countdown element as centred text built from the formatted deadline, with smaller
 * spans placed at fixed offsets from the day marker. Attributes arrive through setupAttribute:
 * text and background colours are applied directly, and deadlineTime is formatted and handed to
 * setContent, which rebuilds the spannable text. The background colour is kept in a field so that
 * later opacity changes can rebuild its alpha while keeping its RGB. setData fixes the text size
 * from the device scale after the superclass has taken the data.
 */
package com.garlanex.app.h5editor.editor.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.garlanex.app.h5editor.ui.view.CountdownDigitSpan;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.render.TextRender;
import com.garlanex.app.util.display.DateFormats;

/**
 * 倒计时渲染容器
 */
public class CountdownRender extends TextRender {
    /**
     * Colour read from bgColor. A value of 0 means no background: setupAttribute then clears the
     * background, and onOpacityChanged leaves it untouched.
     */
    private int backgroundColor;

    public CountdownRender(Context context) {
        super(context);
        // Centres the text horizontally and vertically from construction on; no attribute handled
        // in setupAttribute changes these.
        setTextAlign("center");
        setTextVAlign("middle");
    }

    /**
     * Finds the first 天 and puts a 0.4 relative size plus a CountdownDigitSpan on that character
     * and on the characters 3, 6 and 9 places after it. If 天 sits at index 2, the spans cover
     * indices 2, 5, 8 and 11. The text must contain 天 with at least nine characters after it;
     * otherwise setSpan receives an index out of range and throws.
     */
    private SpannableString expandShortHexColor(String text){
        SpannableString spannableString = new SpannableString(text);
        int time = text.indexOf("天");
        int hour = time+3;
        int minute = hour+3;
        int second = minute+3;
        RelativeSizeSpan relativeSizeSpanTime = new RelativeSizeSpan(0.4f);//70f / 175f
        spannableString.setSpan(relativeSizeSpanTime, time, time + 1, 0);
        spannableString.setSpan(new CountdownDigitSpan(), time, time + 1, 0);

        RelativeSizeSpan relativeSizeSpanHour = new RelativeSizeSpan(0.4f);//70f / 175f
        spannableString.setSpan(relativeSizeSpanHour, hour, hour + 1, 0);
        spannableString.setSpan(new CountdownDigitSpan(), hour, hour + 1, 0);

        RelativeSizeSpan relativeSizeSpanMinute = new RelativeSizeSpan(0.4f);//70f / 175f
        spannableString.setSpan(relativeSizeSpanMinute, minute, minute + 1, 0);
        spannableString.setSpan(new CountdownDigitSpan(), minute, minute + 1, 0);

        RelativeSizeSpan relativeSizeSpanSecond= new RelativeSizeSpan(0.4f);//70f / 175f
        spannableString.setSpan(relativeSizeSpanSecond, second, second + 1, 0);
        spannableString.setSpan(new CountdownDigitSpan(), second, second + 1, 0);
        return spannableString;
    }

    /**
     * 逐步放大字号，直到文字高度填满编辑视图的高度
     */
    private void getMaxCharWidth() {
        Paint paint = new Paint();
        Rect bounds = new Rect();
        String str = editorView.getText().toString();
        float textSize = editorView.getTextSize();
        paint.setTypeface(editorView.getTypeface());
        paint.setTextSize(textSize);
        paint.getTextBounds(str, 0, str.length(), bounds);
        int charWidth = bounds.width();
        int charHeight = bounds.height();
        int measuredWidth = getWidth();
        int measuredHeight = editorView.getHeight();
        for (; charHeight < measuredHeight; charHeight = bounds.height()) {
            textSize++;
            paint.setTextSize(textSize);
            paint.getTextBounds(str, 0, str.length(), bounds);
        }
        editorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    protected void onOpacityChanged(int value) {
        // A zero background is left alone, because rebuilding it would produce black at the given
        // alpha. Otherwise value becomes the top alpha byte over the stored RGB: value 0x80 with
        // 0xFF336699 gives 0x80336699.
        if (backgroundColor != 0) {
            setBackgroundColor((value << 24) | (backgroundColor & 0xFFFFFF));
        }
        // The text paint alpha is set directly and the view is invalidated, so the text fades
        // along with the background before the superclass handles the change.
        editorView.getPaint().setAlpha(value);
        editorView.invalidate();
        super.onOpacityChanged(value);
    }

    @Override
    public void setContent(String content) {
        // Content always goes through the span builder, so it has to follow the day-marker layout
        // that method expects. Line spacing is reapplied to the new text afterwards.
        editorView.setText(expandShortHexColor(content), TextView.BufferType.SPANNABLE);
        updateLineSpacing(lineHeightMultiple);
    }


    /**
     * -1 is the platform's MATCH_PARENT value; it is returned here and by getLayoutParamHeight.
     */
    @Override protected int getInitInnerViewHeight() {
        return -1;
    }

    @Override protected int getLayoutParamHeight() {
        return -1;
    }
    @Override protected void onPreDraw(Canvas canvas) {
        //不绘制
    }

    @Override protected void setupAttribute(String key, DataAttrs attr) {
        // The superclass sees every key first, and keys that reach the default branch are passed
        // to it again.
        super.setupAttribute(key, attr);
        switch (key) {
            case "ftColor":
                setTextColor(attr.getColor(key));
                break;
            // The key is accepted here but has no effect.
            case "CountStyle":
                break;
            case "bgColor":
                backgroundColor = attr.getColor(key);
                int alpha;
                if (backgroundColor != 0) {
                    // Alpha comes from the opacity attribute and is truncated by the cast: opacity
                    // 0.5 gives 127.5, which becomes 127, or 0x7F, in the top byte.
                    alpha = (int) (attr.getFloat("opacity") * 255);
                    setBackgroundColor(alpha << 24 | (backgroundColor & 0xFFFFFF));
                } else {
                    setBackgroundColor(0);
                }
                break;
            case "deadlineTime":
                // The deadline is formatted first and then goes through setContent, so the digit
                // spans get applied.
                setContent(DateFormats.formatCountdown(attr.getStr(key)));
                break;
            default:
                super.setupAttribute(key, attr);
                break;
        }
    }

    @Override
    public void setData(ElementData data) {
        super.setData(data);
        // Runs after super.setData. A device scale of 0.5 gives a text size of 38.
        setTextSize(data.getDeviceScale() * 76f);
    }

}
