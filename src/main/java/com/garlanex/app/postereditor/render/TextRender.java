/*
 * Shows one text element of a poster in an EditorTextView and keeps it in step with the element's
 * data, whose attributes use string keys such as "con", "ftsize" and "lineheight". setupAttribute
 * sends each key to a setter. Most setters change the inner view, call updateLineSpacing and then
 * requestLayout, so onMeasure works out the size again. updateLineSpacing stores lineSpaceExtra
 * and lineSpaceBase for onMeasure and writes "minW". onMeasure writes "w" and "measureTextRatio",
 * and onSizeChanged writes "h" and "textHeight". A typeface may arrive later through
 * fontLoadCallback, and startBlinkAnimation flashes the dashed outline that onPreDraw draws.
 */
package com.garlanex.app.postereditor.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.common.base.template.bean.Font;
import com.garlanex.app.R;
import com.garlanex.app.config.DimenConstants;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.editor.text.EditorTextSpan;
import com.garlanex.app.postereditor.editor.text.TextStyleManager;
import com.garlanex.app.postereditor.mission.FontLibMission;
import com.blankj.utilcode.util.ToastUtils;
import com.garlanex.app.postereditor.resource.FontDownloadManager;
import com.garlanex.app.postereditor.resource.FontLoader;
import com.garlanex.app.postereditor.ui.view.BackgroundDrawable;
import com.garlanex.app.postereditor.ui.view.EditorTextView;
import com.garlanex.app.util.log.core.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import android.animation.ValueAnimator;

import java.util.List;

public class TextRender extends ElementRender<ElementData> {
    private static final String TAG2 = "TextRender";
    public static final String ALIGN_LEFT = "left";
    public static final String ALIGN_RIGHT = "right";
    public static final String ALIGN_CENTER = "center";
    public static final String ALIGN_TOP = "top";
    public static final String ALIGN_BOTTOM = "bottom";
    public static final String ALIGN_MIDDLE = "middle";
    /**
     * Assigned only in createInnerView; the constructor uses it right after super(context), so it
     * must already be set by then.
     */
    protected EditorTextView editorView;

    /**
     * The color last passed to setTextColor, before opacity is applied; onOpacityChanged reuses
     * its RGB bits.
     */
    private int textColor;
    protected BackgroundDrawable borderDrawable;
    /**
     * Pixels added between lines, derived in updateLineSpacing; half of it becomes the top offset
     * in onMeasure when the multiple is at least 1.
     */
    private float lineSpaceExtra;
    /**
     * Text size minus the font's ascent-to-descent height; half of it is the top offset when the
     * multiple is below 1.
     */
    private float lineSpaceBase;
    private int verticalGravity = Gravity.CENTER_VERTICAL;
    /**
     * Starts at 0 until setTextAlign runs, so a later vertical change ORs in no horizontal bits.
     */
    private int horizontalGravity;

    private String fontId;
    private TextStyleManager styleManager;

    /**
     * Applies the loaded typeface only when one came back; a null result keeps the current font.
     */
    private FontDownloadManager.FontLoadCallback fontLoadCallback = new FontDownloadManager.FontLoadCallback() {
        @Override
        public void onFontLoaded(Font font, Typeface typeface) {
            if (typeface != null) setTypeface(typeface);
        }
    };


    private float letterSpacing;
    protected float lineHeightMultiple = 1;
    /**
     * Size last applied by setTextSize; with styled spans it is the largest span size, and
     * onMeasure uses it for the one-character-per-line width rule.
     */
    private float textSizePx = 0;
    private float maxCharWidth;
    private boolean isInitialized = false;

    public TextRender(Context context) {
        super(context);
        // Starts at zero width; onMeasure sets the real size from the text.
        setLayoutParams(new ViewGroup.LayoutParams(0, getMinimumHeight()));
        setClipChildren(false);

        // Turning off outline clipping and clip bounds keeps glyphs that reach past the inner
        // view, such as after the letter-spacing shift, from being cut off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            editorView.setClipToOutline(false);
            editorView.setClipBounds(null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // BREAK_STRATEGY_SIMPLE, available from API 23, breaks lines greedily instead of
            // balancing line lengths.
            editorView.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        }

        initOutlinePaint();
    }


    /**
     * Any value other than the three keys, "top" included, falls back to LEFT; a null value would
     * throw in the string switch.
     */
    public static int parseHorizontalGravity(@NonNull String align) {
        int gravity;
        switch (align) {
            case "left":
                gravity = Gravity.LEFT;
                break;
            case "right":
                gravity = Gravity.RIGHT;
                break;
            case "center":
                gravity = Gravity.CENTER_HORIZONTAL;
                break;
            default:
                gravity = Gravity.LEFT;
                break;
        }
        return gravity;
    }

    /**
     * Expands three-digit shorthand, so "#abc" becomes "#aabbcc"; null, empty, six- or eight-digit
     * values pass through unchanged.
     */
    private String expandShortHexColor(String s) {
        if (!TextUtils.isEmpty(s) && s.startsWith("#") && s.length() == 4) {
            char c1 = s.charAt(1);
            char c2 = s.charAt(2);
            char c3 = s.charAt(3);
            s = "#" + c1 + c1 + c2 + c2 + c3 + c3;
        }
        return s;
    }

    /**
     * Records the id, shows a short toast when the catalog entry has a status below 1 and a
     * controller exists, then takes the typeface from FontLoader using a Font that carries only
     * the id.
     */
    private void setFont(String fontId) {
        Font font = new Font();
        font.setFontIdNo(fontId);
        this.fontId = fontId;
        Font f = FontLibMission.getFontById(fontId);
        if (f != null && f.getStatus() < 1) {
            EditorController controller = EditorHelper.getController(getContext());
            if (controller != null) {
                ToastUtils.showShort("此字体已下架，建议替换字体");
            }
        }
        setTypeface(FontLoader.getTypeface(font));
    }

    private void setFontUrl(String url) {
        // Detaches the callback from any earlier request first; an empty URL clears the typeface,
        // and with no project files nothing is loaded.
        FontDownloadManager.getInstance().removeCallback(fontLoadCallback);
        if (TextUtils.isEmpty(url)) {
            setTypeface(null);
        } else {
            String fontId = getData().getAttrs().getStr("fontTag");
            if (getProjectFiles() != null) {
                Font font = new Font();
                font.setFontIdNo(fontId);
                Typeface typeface = getProjectFiles().getTypeface(font);
                if (typeface != null) {
                    setTypeface(typeface);
                } else {
                    FontDownloadManager.getInstance().loadFont(font, fontLoadCallback);
                }
            }
        }
    }

    /**
     * 设置字间距
     */
    private void setLetterSpacing(float spacing) {
        // Stored on every API level but applied only from Lollipop; the value is in ems, so the
        // attribute 10 becomes 0.1 em after setupAttribute divides it by 100.
        letterSpacing = spacing;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            editorView.setLetterSpacing(letterSpacing);
            updateLineSpacing(lineHeightMultiple);
            requestLayout();
        }
    }

    protected void setBorderRadius(float radius) {
        borderDrawable.setRadius(radius);
    }

    /**
     * Measures each character alone and keeps the widest, so "iW" returns the width of "W"; empty
     * text gives 0.
     */
    private float getMaxCharWidth() {
        TextPaint paint = editorView.getPaint();
        float maxWidth = 0;
        for (int i = 0; i < editorView.length(); i++) {
            float w = paint.measureText(editorView.getText(), i, i + 1);
            if (w > maxWidth) {
                maxWidth = w;
            }
        }
        return maxWidth;
    }

    private Paint outlinePaint;
    private Paint highlightPaint;

    private void initOutlinePaint() {
        // One dp rounded to whole pixels, so a density of 2.75 gives 3.25 and then 3.
        int outlineWidth = (int) (1 * getResources().getDisplayMetrics().density + 0.5);
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // This literal has no alpha byte, so the stroke stays transparent until
        // startBlinkAnimation sets its alpha.
        outlinePaint.setColor(0xc42929);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(outlineWidth);
        float dash = getResources().getDimension(R.dimen.outline_dash);
        // Dashes and gaps are the same length, with a phase of 1.
        DashPathEffect effect = new DashPathEffect(new float[]{dash, dash}, 1);
        outlinePaint.setPathEffect(effect);
    }


    public String getFontId() {
        return fontId;
    }

    public float getLineSpaceMultiple() {
        return lineHeightMultiple;
    }

    public float getTextSize() {
        return editorView.getTextSize();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recomputes spacing from the current paint when attached, which also writes "minW" again.
        updateLineSpacing(lineHeightMultiple);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any pending font delivery and the blink so neither runs against a detached view.
        FontDownloadManager.getInstance().removeCallback(fontLoadCallback);
        if (blinkAnimator != null) {
            blinkAnimator.cancel();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Vertical shift for the inner view. For example, text size 40 with a font height of 47
        // and multiple 1.5 gives extra 13 and offset 6.5; multiple 0.8 gives base -7 and offset
        // -3.5, which moves the text up.
        float topDismiss = (lineHeightMultiple < 1 ? lineSpaceBase : lineSpaceExtra) / 2;
        // The first pass allows up to 65536 px of height so the text reports its natural height.
        editorView.measure(
                getChildMeasureSpec(widthMeasureSpec, 0, ViewGroup.LayoutParams.MATCH_PARENT),
                MeasureSpec.makeMeasureSpec(65536, MeasureSpec.AT_MOST));

        int height, width;
        // At a multiple of 1 or more, the absolute extra is added once to the measured height;
        // below 1 the measured height is used as it is.
        float extHeight = Math.abs(lineSpaceExtra);
        if (lineHeightMultiple >= 1) {
            height = (int) (editorView.getMeasuredHeight() + extHeight);
        } else {
            height = (int) editorView.getMeasuredHeight();
        }
        width = editorView.getMeasuredWidth();

//       最小不能小于初始块的高度
        height = Math.max(height, getSuggestedMinimumHeight());
        width = Math.max(width, getSuggestedMinimumWidth());
        // When every character is on its own line (single characters or vertical text), width is
        // at least the text size, or 1.3 times it above 60 px; for example, 80 px gives 104.
        if (editorView.getLineCount() == editorView.getText().toString().length()) {
            if (textSizePx > 60) {
                width = Math.max(width, (int) (textSizePx * 1.3));
            } else {
                width = Math.max(width, (int) textSizePx);
            }
        }
        // "w" is written before the fallback, then rewritten if a zero width is replaced by the
        // width of the first character.
        getData().getAttrs().set("w", width);
        if (!TextUtils.isEmpty(editorView.getText()) && width == 0) {
            float w = editorView.getPaint().measureText(String.valueOf(editorView.getText().charAt(0)));
            width = (int) w;
            getData().getAttrs().set("w", width);
        }
        setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, 0),
                resolveSizeAndState(height, heightMeasureSpec, 0));
        setWidth(width);
        setHeight(height);

        // The second pass fixes the inner view to the computed height so the gravity settings
        // position the text inside it.
        editorView.measure(
                getChildMeasureSpec(widthMeasureSpec, 0, ViewGroup.LayoutParams.MATCH_PARENT),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

        int leftOffset = 0;
        // Positive letter spacing shifts the text left by half the spacing times the first glyph's
        // bounds width; a width of 30 at spacing 0.2 gives -3. Any exception leaves it at 0.
        if (letterSpacing > 0) {
            try {
                if (editorView.getText().length() > 0) {
                    String t = editorView.getText().toString();
                    editorView.getPaint().getTextBounds(t, 0, 1, textBounds);
                    leftOffset = (int) (-(textBounds.right - textBounds.left) * letterSpacing * 0.5f);
                }
            } catch (Exception e) {
                // keep the offset at zero
            }
        }
        // Widens only the inner view's layout to at least the first character; the measured
        // dimension was already set above.
        if (editorView.getText().length() > 0) {
            float charWidth = editorView.getPaint().measureText(editorView.getText(), 0, 1);
            if (width < charWidth) {
                width = (int) Math.ceil(charWidth);
            }
        }
        editorView.layout(leftOffset, (int) topDismiss, width, (int) (height + topDismiss));
        // Border bounds follow the measured size, not the widened inner width.
        borderDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());

        JSONData jsonData = getData();
        int textViewWidth = editorView.getWidth();
        if (jsonData != null && textViewWidth > 0) {
            // Single-line width of the text with newlines removed, over the inner view width; 450
            // px of text in a 300 px view stores 1.5.
            float measureTextWidth = editorView.getPaint().measureText(editorView.getText().toString().replaceAll("\\n", ""));
            float measureRatio = measureTextWidth / (float) textViewWidth;
            jsonData.getAttrs().set("measureTextRatio", measureRatio);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps "h" and "textHeight" in step with the actual height.
        updateHeightAttribute(h, oldh);
    }

    @Override
    protected void onPreDraw(Canvas canvas) {
        super.onPreDraw(canvas);
        // Draws the inherited clipPath and drawRect only when the paints exist; highlightPaint
        // stays null until the first blink.
        if (canvas != null && clipPath != null && outlinePaint != null) {
            canvas.drawPath(clipPath, outlinePaint);
            if (highlightPaint != null) canvas.drawRect(drawRect, highlightPaint);
        }
    }


    /**
     * Left empty because onMeasure already lays out the inner view.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected View createInnerView(Context context) {
        editorView = new EditorTextView(context);
        borderDrawable = new BackgroundDrawable();
        // Without font padding, the line box matches the ascent and descent that updateLineSpacing
        // measures.
        editorView.setIncludeFontPadding(false);
        editorView.setBackground(borderDrawable);
        return editorView;
    }

    /**
     * True when any hard line, split on newlines, is wider unwrapped than the current width,
     * meaning it would wrap; trailing empty lines are dropped by split.
     */
    public boolean updatePath() {
        boolean hasUpdated = false;
        String[] split = editorView.getText().toString().split("\n");
        for (String text : split) {
            float targetW = editorView.getPaint().measureText(text);

            if (targetW > getWidth()) {
                hasUpdated = true;
                break;
            }
        }

        return hasUpdated;
    }

    public boolean isBoldText() {
        return editorView.getPaint().isFakeBoldText();
    }

    public boolean isItalicText() {
        // Italic is detected only by the exact skew that setItalicText applies.
        return editorView.getPaint().getTextSkewX() == -0.25f;
    }

    public boolean isStrikeThruText() {
        return editorView.getPaint().isStrikeThruText();
    }


    public boolean isUnderlineText() {
        return editorView.getPaint().isUnderlineText();
    }

    public void setBoldText(boolean isBold) {
        editorView.getPaint().setFakeBoldText(isBold);
        editorView.invalidate();
    }

    public void setContent(String content) {
        // With style attributes, HTML is stripped and spans are applied. Only the first min(span
        // count, text length) spans are used, and their end index is inclusive, hence the +1.
        if (TextStyleManager.hasAttributes(getData())) {
            styleManager = new TextStyleManager(getData());
            String strippedContent = EditorHelper.stripHtml(content).toString();
            List<EditorTextSpan> styleSpans = styleManager.getStyleSpans();
            int spanSize = Math.min(styleSpans.size(), strippedContent.length());
            SpannableStringBuilder builder = new SpannableStringBuilder(strippedContent);
            final int length = builder.length();
            for (int index = 0; index < spanSize; index++) {
                EditorTextSpan styleSpan = styleSpans.get(index);
                final int endPosition = styleSpan.end + 1;
                // A span starting past the text is reported and setContent returns without setting
                // any text, so the previous text stays.
                if (styleSpan.start > length) {
                    CrashReport.postCatchedException(new Exception("rich error" + getData().toString()));
                    return;
                } else if (endPosition > length) {
                    builder.setSpan(styleSpan, styleSpan.start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    builder.setSpan(styleSpan, styleSpan.start, endPosition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            editorView.setText(builder);
            updateLineSpacing(lineHeightMultiple);
            requestLayout();
        } else {
            editorView.setText(EditorHelper.stripHtml(content));
            updateLineSpacing(lineHeightMultiple);
            requestLayout();
        }
    }


    /**
     * Sets the text italic
     */
    public void setItalicText(boolean isItalic) {
        // A negative skew slants glyphs to the right as a fake italic; isItalicText checks for
        // this exact value.
        editorView.getPaint().setTextSkewX(isItalic ? -0.25f : 0.0f);
        editorView.invalidate();
    }

    /**
     * Sets the line spacing for text in the editor
     */
    public void setLineHeightMultiple(float multiple) {
        lineHeightMultiple = multiple;
        updateLineSpacing(lineHeightMultiple);
        requestLayout();
    }

    /**
     * Set the horizontal alignment of the text, combined with the current vertical gravity
     */
    public void setTextAlign(String align) {
        if (align == null) {
            return;
        }
        horizontalGravity = parseHorizontalGravity(align);
        editorView.setGravity(horizontalGravity | verticalGravity);
    }

    public void setTextColor(int color) {

        // Update the text opacity value
        int opacity = (int) (getData().getOpacity() * 255);

        textColor = color;
        // The element opacity always replaces the alpha of the color
        int colorWithOpacity = ((Color.alpha(color) == 0 ? color | 0xff000000 : color) & 0x00ffffff) | (opacity << 24);
        // For example, 0x00336699 at opacity 0.5 becomes 0x7f336699.
        editorView.setTextColor(colorWithOpacity);
    }

    /**
     * Set the default text size to the given value.
     */
    public void setTextSize(float px) {
        // With styled spans the px argument is ignored: the content is applied again and the
        // largest span size is used.
        if (TextStyleManager.hasAttributes(getData())) {
            setContent(getData().getAttrs().getStr("con"));
            if (styleManager == null) {
                styleManager = new TextStyleManager(getData());
            }
            textSizePx = styleManager.getMaxTextSize();
        } else {
            textSizePx = px;
        }
        editorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        updateLineSpacing(lineHeightMultiple);
        requestLayout();
    }

    public void setTextVAlign(String vAlign) {
        if (vAlign == null) {
            return;
        }
        // An unknown value keeps the previous vertical gravity but still applies the combined
        // gravity.
        switch (vAlign) {
            case ALIGN_MIDDLE:
                verticalGravity = Gravity.CENTER_VERTICAL;
                break;
            case ALIGN_TOP:
                verticalGravity = Gravity.TOP;
                break;
            case ALIGN_BOTTOM:
                verticalGravity = Gravity.BOTTOM;
                break;
        }
        editorView.setGravity(horizontalGravity | verticalGravity);
    }

    /**
     * Sets if the line is struck through
     */
    public void setThrulineText(boolean isStrikethru) {
        // Changes only the paint flag; it shows up at the next redraw.
        editorView.getPaint().setStrikeThruText(isStrikethru);
    }

    /**
     * Set the text font.
     */
    public void setTypeface(Typeface typeface) {

        DataAttrs attrs = getData().getAttrs();
        // Setting a typeface with NORMAL style resets fake bold and skew on the paint, so bold,
        // italic and underline are applied again from the data.
        editorView.setTypeface(typeface, Typeface.NORMAL);
        setBoldText(attrs.getBool("fontbold", false));
        setItalicText(attrs.getBool("fontitalic", false));
        setUnderlineText(attrs.getBool("udl", false));

        // Before the first layout, the spacing update and relayout are posted 20 ms later; after
        // layout, only the spacing is recomputed.
        if (!isLaidOut()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateLineSpacing(lineHeightMultiple);
                    requestLayout();
                }
            }, 20);
        } else {
            updateLineSpacing(lineHeightMultiple);
        }
    }

    /**
     * Sets the text underline
     */
    public void setUnderlineText(boolean isUnderline) {
        editorView.getPaint().setUnderlineText(isUnderline);
        editorView.invalidate();
    }

    @Override
    protected void layoutChild(View view, int l, int t) {
        // Only invalidates; the inner view is positioned in onMeasure.
        view.invalidate();
    }

    protected void updateHeightAttribute(int height, int oldHeight) {
        ElementData data = getData();
        if (data != null) {
            if (height != oldHeight) {
                // Both keys are written only when the height really changed.
                data.setAttribute("h", height);
                data.setAttribute("textHeight", height);
            }
        }
    }

    @Override
    protected void setupAttribute(String key, DataAttrs attrs) {
        switch (key) {
            case "con":
                setContent(attrs.getStr(key));
                break;
            case "ftColor":
            case "ftcolor":
                // The short-hex color is expanded and written back before it is parsed.
                attrs.set(key, expandShortHexColor(attrs.getStr(key)));
                setTextColor(attrs.getColor(key));
                break;
            case "ftsize":
                setTextSize(attrs.getDimen(key, DimenConstants.FONT_SIZE_DEFAULT));
                break;
            case "textalign":
                setTextAlign(attrs.getStr(key, ALIGN_LEFT));
                break;
            case "fontUrl":
            case "fontTag":
                // Both keys load the font named by "fontTag"; a failure is printed and the current
                // typeface is kept.
                try {
                    setFont(attrs.getStr("fontTag"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "lineheight":
                setLineHeightMultiple(attrs.getFloat(key, 1));
                break;
            case "letterSpacing":
                setLetterSpacing(attrs.getFloat(key) / 100);
                break;
            case "fontbold":
                setBoldText(attrs.getBool(key, false));
                break;
            case "fontitalic":
                setItalicText(attrs.getBool(key, false));
                break;

            case "udl":
                setUnderlineText(attrs.getBool(key, false));
                break;
            case "bgcolor":
                setBackgroundColor(attrs.getColor("bgcolor"));
                break;
            case "h":
                // An explicit height also becomes "textHeight".
                int height = (int) attrs.getDimen(key);
                setHeight(height);
                getData().getAttrs().set("textHeight", height);
                break;
            case "attributes":
                setContent(attrs.getStr("con"));
                break;
            default:
                super.setupAttribute(key, attrs);
                break;
        }
    }


    /**
     * Reused by onMeasure for glyph bounds so each pass needs no new Rect.
     */
    Rect textBounds = new Rect();

    @Override
    protected int getInitInnerViewHeight() {
        // Both the inner view and this view's layout height wrap their content.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getLayoutParamHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }


    public void startBlinkAnimation() {
        // Ignored while a blink is running; otherwise a fresh highlight paint is made for each
        // blink.
        if (blinkAnimator != null && blinkAnimator.isRunning()) return;
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setColor(0xc42929);
        highlightPaint.setStyle(Paint.Style.FILL);
        // Alpha goes 0, 255, 255, 0 over 300 ms, and the highlight uses half of each value;
        // afterwards both paints are left at alpha 0.
        blinkAnimator = ValueAnimator.ofInt(new int[]{0, 255, 255, 0}).setDuration(300L);
        blinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                outlinePaint.setAlpha((Integer) animation.getAnimatedValue());
                highlightPaint.setAlpha((Integer) animation.getAnimatedValue() / 2);
                // Only the highlight rectangle is redrawn on each frame.
                invalidate((int) drawRect.left, (int) drawRect.top, (int) drawRect.right, (int) drawRect.bottom);
            }
        });
        blinkAnimator.start();
    }

    public void updateLineSpacing(float multiple) {
        // The text size comes from the view, or from the largest span when style attributes exist.
        float textSize = editorView.getTextSize();

        if (TextStyleManager.hasAttributes(getData())) {
            if (styleManager == null) {
                styleManager = new TextStyleManager(getData());
            }
            textSize = styleManager.getMaxTextSize();
        }

        Paint.FontMetrics metrics = editorView.getPaint().getFontMetrics();
        float fontSizeHeight = (metrics.descent - metrics.ascent);
        // For example, size 40, font height 47 and multiple 1.5 give 60 - 47 = 13 px of extra
        // space; a multiple of exactly 1 forces 0.
        lineSpaceExtra = textSize * multiple - fontSizeHeight;
        if (multiple == 1) {
            lineSpaceExtra = 0;
        }

        lineSpaceBase = textSize - fontSizeHeight;
        editorView.setLineSpacing(lineSpaceExtra, 1);

        Logger.debug(TAG2, "lineSpaceMultiple :" + multiple);
        Logger.debug(TAG2, "fontSizeHeight :" + textSize);
        Logger.debug(TAG2, "fontContentHeight :" + fontSizeHeight);

        Logger.debug(TAG2, "mLineSpaceExtra :" + lineSpaceExtra);
        float minW = getMaxCharWidth();

        // The widest single character becomes the element's minimum width.
        getData().getAttrs().set("minW", minW);
    }

    @Override
    public void setData(ElementData data) {
        super.setData(data);
        // Writes the current view height, which is 0 before the first layout.
        data.getAttrs().set("h", getHeight());
    }

    @Override
    protected void onOpacityChanged(int alpha) {
        // The given alpha replaces the top byte and the RGB comes from textColor; alpha 128 with
        // 0x336699 gives 0x80336699.
        int newTextColor = (alpha << 24) | (textColor & 0x00ffffff);
        editorView.setTextColor(newTextColor);
        editorView.postInvalidate();
    }

    private ValueAnimator blinkAnimator;
}
