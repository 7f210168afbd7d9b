/*
 * Hosts a full-screen editor for one poster text element, passed in as a JSON string and handed
 * back as a JSON result. init parses the element, builds a TextStyleManager and an EditorEditText
 * from it, and the toolbar and bottom panels then change either the manager's template span (with
 * no selection) or the sub-spans under the selection. Every change to spans or text goes through
 * the same steps: rebuild a SpannableStringBuilder from the manager's style spans, set it on the
 * field, then restore the selection. Paragraph-level settings (alignment, opacity, line height,
 * letter spacing, font tag) are written straight into the element's attributes as they change.
 */
package com.garlanex.app.postereditor.editor.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.base.template.bean.Font;
import com.garlanex.app.R;
import com.garlanex.app.h5editor.utils.EventTracker;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.DataFactory;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.mission.FontManager;
import com.garlanex.app.postereditor.ui.adapter.RecyclerViewWordStyleAdapter;
import com.garlanex.app.postereditor.ui.view.editor.TextColorPickerBottomView;
import com.garlanex.app.postereditor.ui.view.editor.TextCustomColorPickerBottomView;
import com.garlanex.app.postereditor.ui.view.editor.TextIntervalBottomView;
import com.garlanex.app.postereditor.ui.view.editor.TextSizeBottomView;
import com.garlanex.app.postereditor.utils.KeyboardUtils2;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.util.json.JSONException;
import com.garlanex.app.util.json.JsonObject2;
import com.garlanex.app.util.remind.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the text watcher, keyboard listener, selection listener and colour-state listener for
 * its own views, so all of these callbacks share the fields below.
 */
public class EditRichTextActivity extends AppCompatActivity implements TextWatcher, KeyboardUtils2.KeyboardListener
        , EditorEditText.OnSelectionChangeListener, TextStyleManager.OnTextColorStateListener {

    @BindView(R.id.cancel)
    TextView cancel;

    @BindView(R.id.confirm)
    TextView confirm;


    /**
     * Owns the per-character style spans and the template span used when nothing is selected;
     * created in init and used by nearly every method.
     */
    TextStyleManager styleManager;
    /**
     * Rebuilt from scratch after each text or style change rather than edited in place.
     */
    SpannableStringBuilder spannableText;

    @BindView(R.id.text_color)
    ImageView textColor;
    String fontName;
    @BindView(R.id.text_color_bg)
    ImageView textColorBg;
    @BindView(R.id.size)
    TextView size;
    @BindView(R.id.text_bold)
    ImageView textBold;
    @BindView(R.id.italic)
    ImageView italic;
    @BindView(R.id.underline)
    ImageView underline;
    @BindView(R.id.align)
    ImageView align;
    @BindView(R.id.interval)
    ImageView interval;

    @BindView(R.id.clear_formatting)
    TextView clearFormatting;
    @BindView(R.id.option)
    HorizontalScrollView option;
    @BindView(R.id.text_style_arrow)
    ImageView textStyleArrow;
    @BindView(R.id.bottom_option)
    FrameLayout bottomOption;
    @BindView(R.id.shadow)
    View shadow;
    @BindView(R.id.edit)
    EditorEditText mEditText;

    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.content_layout)
    ConstraintLayout contentLayout;

    /**
     * Intent keys; start writes the element, new-text flag and font scale under these, and
     * finishWithText returns the result under EXTRA_TEXT.
     */
    public static String EXTRA_ELEMENT = "edit_element";
    public static String EXTRA_LEFT = "edit_left";
    public static String EXTRA_TOP = "edit_top";
    public static String EXTRA_TEXT = "edit_text";
    public static String EXTRA_ELEMENT_ID = "edit_element_id";
    public static String EXTRA_CANCEL_DEFAULT = "cancel_default";
    public static String EXTRA_NEW_TEST = "edit_new_test";
    public static String EXTRA_FONT = "edit_font";

    private ElementData element;
    String textAlign;
    private float lineSpacing;
    private float letterSpacing;
    EditTextFontView fontView;
    /**
     * Ratio between a span's stored text size and the size shown in the toolbar: stored = shown ×
     * fontScale, so with fontScale 2 a shown 24 is stored as 48.
     */
    float fontScale;
    private KeyboardUtils2 keyboardUtils;

    private List<String> fontIds;

    /**
     * Set in beforeTextChanged so onTextChanged can tell whether the string changed at all.
     */
    String previousText;

    /**
     * Caches the last colour state so onWhiteTextChanged only restyles on a real change.
     */
    private boolean whiteText = false;
    /**
     * Line-height factor from the element's "lineheight" attribute; also seeds the interval panel.
     */
    private float lineHeight = 1f;
    private int originalColor = 0x222222;


    /**
     * Last factor passed to applyLineSpacing, kept so a letter-spacing change can reapply the same
     * line spacing.
     */
    private float lineSpacingFactor = 1.0f;

    @OnClick({R.id.font,
            R.id.text_bold,
            R.id.italic,
            R.id.size,
            R.id.underline,
            R.id.text_color,
            R.id.align,
            R.id.interval,
            R.id.confirm,
            R.id.cancel,
            R.id.keyboard})
    public void onClick(View view) {


        // Dispatches every bound toolbar click; panel buttons swap the bottom area's content,
        // toggles update spans immediately.
        switch (view.getId()) {

            case R.id.font:
                showFontPanel(true);

                break;
            case R.id.text_bold:
                toggleBold();

                break;
            case R.id.italic:
                toggleItalic();

                break;
            case R.id.size:
                showSizePanel();

                break;
            case R.id.underline:
                toggleUnderline();

                break;
            case R.id.text_color:
                showColorPanel();

                break;
            case R.id.align:
                // Cycles left → center → right → left; any other stored value makes the button do
                // nothing.
                if ("left".equals(textAlign)) {
                    setTextAlign("center");
                } else if ("center".equals(textAlign)) {
                    setTextAlign("right");
                } else if ("right".equals(textAlign)) {
                    setTextAlign("left");
                }
                break;
            case R.id.interval:
                showIntervalPanel();

                break;
            case R.id.confirm:
                // Serialises the current text and spans through the style manager before the
                // emptiness check, so the JSON is built even if the text turns out empty.
                final String text = styleManager.saveText(mEditText).getJSONObject().toString();

                confirmText(text);

                break;
            case R.id.cancel:
                finish();
                break;
            case R.id.keyboard:
                KeyboardUtils2.showKeyboard(mEditText);
                break;
            default:
                break;
        }
    }

    /**
     * The value is in em units: the panel's integer 10 becomes 0.1 here.
     */
    private void setLetterSpacing(float letterspacing) {
        letterSpacing = letterspacing;
        // Below API 21 only the field is updated, since EditText.setLetterSpacing needs that
        // level.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mEditText.setLetterSpacing(letterSpacing);
            applyLineSpacing(lineSpacingFactor);
        }
    }

    /**
     * Applies a colour to the selected sub-spans, or only to the template span when the cursor is
     * collapsed, then redraws the toolbar swatch.
     */
    private void applyTextColor(int color) {

        int start = mEditText.getSelectionStart();
        int end = mEditText.getSelectionEnd();

        // With no selection nothing is re-rendered; only the template span changes.
        if (start == end) {
            styleManager.getTemplateSpan().textColor = color;

        } else {
            List<EditorTextSpan> spans = styleManager.subSpans(start, end);
            for (EditorTextSpan span : spans) {
                span.textColor = color;
            }
            refreshSpans(start, end);

        }

        // The swatch is a 20dp filled circle in the chosen colour, with a 1dp stroked ring of the
        // same size drawn in the view behind it.
        final int fcircleDiametier = DensityUtil.dp2px(20f);
        final int circleRadier = DensityUtil.dp2px(21f);
        final int ringWidth = DensityUtil.dp2px(1f);

        ShapeDrawable circleShape = new ShapeDrawable();
        circleShape.setShape(new OvalShape());
        circleShape.getPaint().setColor(color);
        circleShape.getPaint().setStyle(Paint.Style.FILL);
        circleShape.setBounds(0, 0, fcircleDiametier, fcircleDiametier);
        circleShape.setIntrinsicWidth(fcircleDiametier);
        circleShape.setIntrinsicHeight(fcircleDiametier);

        textColor.setImageDrawable(circleShape);


        ShapeDrawable ringShape = new ShapeDrawable();
        ringShape.setShape(new OvalShape());
        ringShape.getPaint().setColor(0xa1000000);
        ringShape.getPaint().setStyle(Paint.Style.STROKE);
        ringShape.getPaint().setStrokeWidth(ringWidth);
        ringShape.setBounds(0, 0, fcircleDiametier, fcircleDiametier);
        ringShape.setIntrinsicWidth(fcircleDiametier);
        ringShape.setIntrinsicHeight(fcircleDiametier);

        textColorBg.setImageDrawable(ringShape);

    }

    /**
     * Hides the keyboard first so the panel takes the space the keyboard leaves in bottomOption.
     */
    private void showIntervalPanel() {
        KeyboardUtils2.hideKeyboard(this);
        bottomOption.removeAllViews();

        TextIntervalBottomView intervalBottomView = new TextIntervalBottomView(this);
        intervalBottomView.setFromEdit(true);
        intervalBottomView.setInterval(lineHeight);
        // The lambda parameter shadows the field; setLineHeight stores it, reapplies spacing and
        // writes the element attribute.
        intervalBottomView.setOnIntervalChangeListener(lineHeight -> setLineHeight(lineHeight));
        if (element != null) {
            // The attribute holds the panel's integer scale, which setLetterSpacing divides by 100
            // to get em.
            intervalBottomView.setSpacing((int) element.getAttrs().getFloat("letterSpacing"));
            intervalBottomView.setSpacingChangedListener(new TextIntervalBottomView.OnIntervalChangeListener() {
                @Override
                public void onIntervalChanged(float letterspacing) {
                    // Keeps the view and the element attribute in step: the view gets em, the
                    // attribute keeps the raw panel value.
                    setLetterSpacing(letterspacing / 100f);
                    element.setAttribute("letterSpacing", letterspacing);
                }
            });
        }

        bottomOption.addView(intervalBottomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Flips bold and merges it with the current italic state into one Typeface style, so bold on
     * with italic selected gives BOLD_ITALIC.
     */
    private void toggleBold() {

        boolean newBoldState = !textBold.isSelected();

        textBold.setSelected(newBoldState);

        // The whole style field is overwritten, so every span in the selection ends up with the
        // same bold/italic combination.
        int styleState = 0;
        if (newBoldState) {
            styleState = italic.isSelected() ? Typeface.BOLD_ITALIC : Typeface.BOLD;
        } else {
            styleState = italic.isSelected() ? Typeface.ITALIC : Typeface.NORMAL;
        }

        int start = mEditText.getSelectionStart();
        int end = mEditText.getSelectionEnd();

        // Collapsed cursor: only the template span changes; otherwise each sub-span is set and the
        // text re-rendered with the selection kept.
        if (start == end) {
            styleManager.getTemplateSpan().style = styleState;
        } else {
            List<EditorTextSpan> spans = styleManager.subSpans(start, end);
            for (EditorTextSpan span : spans) {
                span.style = styleState;
            }
            refreshSpans(start, end);
        }


    }

    /**
     * Mirror of toggleBold: flips italic and combines it with the bold button's state, for example
     * italic on with bold off gives ITALIC.
     */
    private void toggleItalic() {

        boolean newBoldState = !italic.isSelected();


        italic.setSelected(newBoldState);

        int styleState = 0;
        if (newBoldState) {
            styleState = textBold.isSelected() ? Typeface.BOLD_ITALIC : Typeface.ITALIC;
        } else {
            styleState = textBold.isSelected() ? Typeface.BOLD : Typeface.NORMAL;
        }


        int start = mEditText.getSelectionStart();
        int end = mEditText.getSelectionEnd();

        if (start == end) {
            styleManager.getTemplateSpan().style = styleState;
        } else {
            List<EditorTextSpan> spans = styleManager.subSpans(start, end);
            for (EditorTextSpan span : spans) {
                span.style = styleState;
            }
            refreshSpans(start, end);
        }


    }

    /**
     * Holds the state before the flip; the negation below is the new underline state applied to
     * the template or selection.
     */
    private void toggleUnderline() {

        boolean newUnderState = underline.isSelected();

        underline.setSelected(!newUnderState);

        int start = mEditText.getSelectionStart();
        int end = mEditText.getSelectionEnd();

        if (start == end) {
            styleManager.getTemplateSpan().isUnderLine = !newUnderState;
        } else {
            List<EditorTextSpan> spans = styleManager.subSpans(start, end);
            for (EditorTextSpan span : spans) {
                span.isUnderLine = !newUnderState;
            }
            refreshSpans(start, end);
        }

    }

    /**
     * Opacity is handled per element, not per span: it sets the view alpha and the "opacity"
     * attribute.
     */
    private void showColorPanel() {
        KeyboardUtils2.hideKeyboard(this);
        bottomOption.removeAllViews();
        TextColorPickerBottomView colorPickerBottomView = new TextColorPickerBottomView(this);
        colorPickerBottomView.setEditText(true);
        colorPickerBottomView.setColorPickedListener(color -> applyTextColor(color));
        // Needs element, so this panel is only usable after init parsed one.
        colorPickerBottomView.setOpacity(element.getOpacity());
        colorPickerBottomView.setAlphaChangedListener(alpha -> {
            mEditText.setAlpha(alpha);
            element.setAttribute("opacity", alpha);
        });

        // The custom picker is added without removing the preset picker, so it is stacked on top
        // of it in the FrameLayout.
        colorPickerBottomView.setOnCustomClickListener(view -> {

            TextCustomColorPickerBottomView customPanel = new TextCustomColorPickerBottomView(this);
            customPanel.setEditText(true);
            customPanel.setOriginalColor(originalColor);
            bottomOption.addView(customPanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            customPanel.setOnCustomColorChangedListener(color -> applyTextColor(color));
        });


        bottomOption.addView(colorPickerBottomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Seeds the size panel from the toolbar label, which shows the unscaled size.
     */
    private void showSizePanel() {
        KeyboardUtils2.hideKeyboard(this);
        bottomOption.removeAllViews();
        TextSizeBottomView sizeBottomView = new TextSizeBottomView(this);
        sizeBottomView.setEdit(true);

        // A blank label (mixed sizes) or non-numeric text leaves 0 as the starting size.
        int fontSize = 0;
        try {
            fontSize = Integer.parseInt(size.getText().toString());
        } catch (Exception e) {
        }
        sizeBottomView.setFontSize(fontSize);

        sizeBottomView.setOnFontSizeChangeListener(fontSize1 -> {
            int start = mEditText.getSelectionStart();
            int end = mEditText.getSelectionEnd();

            if (start == end) {
                // Converts the shown size back to stored units, for example 24 with fontScale 1.5
                // gives 36.
                styleManager.getTemplateSpan().textSize = (int) (fontSize1 * fontScale);

            } else {
                List<EditorTextSpan> spans = styleManager.subSpans(start, end);
                for (EditorTextSpan span : spans) {
                    span.textSize = (int) (fontSize1 * fontScale);
                }
                refreshSpans(start, end);
            }
            size.setText(fontSize1 + "");

        });
        bottomOption.addView(sizeBottomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Empty text shows a toast and keeps the editor open; otherwise the JSON is returned.
     */
    private void confirmText(String text) {

        if (TextUtils.isEmpty(mEditText.getText().toString())) {
            ToastUtil.showToast("请输入文字");
        } else {

            finishWithText(text);
        }
    }

    /**
     * Returns the serialised text under EXTRA_TEXT with RESULT_OK to the activity that called
     * start.
     */
    private void finishWithText(String text) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TEXT, text);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Must run after ButterKnife.bind because every step uses the bound views.
     */
    private void init() {


        String elementString = getIntent().getStringExtra(EXTRA_ELEMENT);

        fontScale = getIntent().getFloatExtra(EXTRA_FONT, 1f);
        fontIds = getIntent().getStringArrayListExtra("fontids");
        boolean newTest = getIntent().getBooleanExtra(EXTRA_NEW_TEST, false);

        // Without an element or with unparsable JSON the activity closes at once and nothing below
        // runs.
        if (elementString == null) {
            finish();
            return;
        }


        try {
            element = DataFactory.createElement(new JsonObject2(elementString));
        } catch (JSONException e) {
            finish();
            return;
        }

        // The listener is registered before setText, so the initial text load also passes through
        // onTextChanged.
        styleManager = new TextStyleManager(element);
        mEditText.addTextChangedListener(this);
        styleManager.setListener(this);

        final DataAttrs attrs = element.getAttrs();

        CharSequence text = EditorHelper.stripHtml(attrs.getStr("con"));


        mEditText.getSelectionEnd();


        // Attaches at most as many spans as the text has characters; each span's end is inclusive,
        // so start 3 and end 3 covers one character.
        List<EditorTextSpan> spans = styleManager.getStyleSpans();
        int length = Math.min(spans.size(), text.length());

        spannableText = new SpannableStringBuilder(text);
        for (int i = 0; i < length; i++) {

            EditorTextSpan start = spans.get(i);

            spannableText.setSpan(start, start.start, start.end + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        }

        mEditText.setText(spannableText);


        // New text starts fully selected so the first keystroke replaces it.
        if (newTest) {
            mEditText.selectAll();
        }
        mEditText.setHorizontallyScrolling(false);
        keyboardUtils = new KeyboardUtils2(this);

        keyboardUtils.setKeyboardListener((KeyboardUtils2.KeyboardListener) this);


        mEditText.setOnClickListener(v -> {
        });
        // Resets all spans, centres the text and clears the toggles, then re-renders with the
        // cursor at position 0.
        clearFormatting.setOnClickListener(v -> {

            styleManager.resetSpans();

            setTextAlign("center");
            textBold.setSelected(false);
            italic.setSelected(false);
            underline.setSelected(false);

            refreshSpans(0, 0);
        });

        // The toolbar starts from the template span's state without copying anything back into the
        // template.
        EditorTextSpan span = styleManager.getTemplateSpan();
        applySpanState(span, false);


        EventTracker.getInstance().trackEvent("text_edit_show", 0L, "", "", "点击文字，编辑状态");

        mEditText.setOnSelectChangeListener(this);

        // Looks up the template's font asynchronously; on success the font panel is shown with
        // that name.
        loadFontName(span.fontId);

        final float opacity = element.getOpacity();
        // Opacity is a 0–1 fraction, which is the range the view's alpha takes.
        mEditText.setAlpha(opacity);

        // Alignment defaults to left, line height to 1, and letter spacing to the attribute's
        // scaled value.
        setTextAlign(attrs.getStr("textalign", "left"));
        setLineHeight(attrs.getFloat("lineheight", 1f));
        setLetterSpacing(attrs.getFloat("letterSpacing") / 100f);

    }

    /**
     * hasElement is false only from the font lookup callback, where the keyboard is left as it is.
     */
    private void showFontPanel(boolean hasElement) {
        if (hasElement) {
            KeyboardUtils2.hideKeyboard(this);
        }
        bottomOption.removeAllViews();

        // The font view is built once and reused; removeAllViews detaches it so it can be added
        // again.
        if (fontView == null) {
            fontView = new EditTextFontView(this, element, fontIds);
            fontView.initView();
            fontView.setUpdateFontListener(new RecyclerViewWordStyleAdapter.OnFontClickListener() {
                @Override
                public void onFontClick(Font item) {
                    fontName = item.getName();
                    // Skips spans that already use the chosen font.
                    List<EditorTextSpan> spans = styleManager.getSpans();
                    for (EditorTextSpan span : spans) {
                        String fontTag = span.fontId;
                        if (item.getFontIdNo().equals(fontTag)) {
                            continue;
                        }
                        span.fontId = item.getFontIdNo();
                        styleManager.getTemplateSpan().fontId = item.getFontIdNo();

                        // Passing -1 makes refreshSpans select the whole text afterwards.
                        refreshSpans(-1, -1);
                    }
                    // Written even when every span already used this font and nothing was
                    // refreshed.
                    element.setAttribute("fontTag", item.getFontIdNo());
                }
            });
        }

        fontView.setCurrentFontName(fontName);
        bottomOption.addView(fontView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }


    /**
     * Captures the string before the change so onTextChanged can compare old and new.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();
        // setText below re-fires this watcher with an unchanged string; the equality check returns
        // early then, which stops the rebuild from recursing.
        if ("text_holder".equals(previousText) || previousText.equals(text)) {
            return;
        }

        // Three cases by count: pure insertion (before 0), pure deletion (count 0) and
        // replacement, which removes the old range's spans then inserts new ones.
        if (before == 0) {

            // Inserts count spans at start before the spannable is rebuilt from the updated list.
            styleManager.insertSpans(start, count);

            List<EditorTextSpan> spans = styleManager.getStyleSpans();
            int length = Math.min(spans.size(), text.length());


            spannableText = new SpannableStringBuilder(text);

            for (int i = 0; i < length; i++) {

                EditorTextSpan span = spans.get(i);


                spannableText.setSpan(span, span.start, span.end + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            }
            mEditText.setText(spannableText);

            // Places the cursor after the inserted characters, since setText resets the selection.
            mEditText.setSelection(start + count);


        } else if (count == 0) {

            // Removes the spans of the before characters starting at start, so span positions
            // match the shortened text.
            styleManager.removeSpans(start, before);


            List<EditorTextSpan> spans = styleManager.getStyleSpans();

            int length = Math.min(spans.size(), text.length());
            spannableText = new SpannableStringBuilder(text);
            for (int i = 0; i < length; i++) {

                EditorTextSpan span = spans.get(i);

                spannableText.setSpan(span, span.start, span.end + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            }
            mEditText.setText(spannableText);
            // After a deletion start + count is just start, the point where the text was removed.
            mEditText.setSelection(start + count);
        } else {
            // Removal must run before insertion so the inserted spans land at start in the
            // shortened list.
            styleManager.removeSpans(start, before);
            styleManager.insertSpans(start, count);

            List<EditorTextSpan> spans = styleManager.getStyleSpans();
            int length = Math.min(spans.size(), text.length());

            spannableText = new SpannableStringBuilder(text);

            for (int i = 0; i < length; i++) {

                EditorTextSpan span = spans.get(i);

                spannableText.setSpan(span, span.start, span.end + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            }
            mEditText.setText(spannableText);
            mEditText.setSelection(start + count);
        }
    }


    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Syncs the toolbar and template span to the selected text; a collapsed cursor leaves both
     * unchanged.
     */
    @Override
    public void onSelectionChange(int selStart, int selEnd) {

        if (selStart == selEnd) {

            return;

        } else {

            try {
                boolean isBolded = true;
                boolean isUnderLine = true;
                boolean isTilted = true;


                // A one-character selection copies that character's span state straight into the
                // toolbar and template.
                if (selEnd - selStart == 1) {

                    final EditorTextSpan spanAt = styleManager.getSpanAt(selStart);

                    applySpanState(spanAt, true);

                    return;
                } else {

                    // Any exception here, including an empty sub-span list at get(0), is caught
                    // and only logged, leaving the toolbar as it was.
                    List<EditorTextSpan> subSpans = styleManager.subSpans(selStart, selEnd);


                    EditorTextSpan template = styleManager.getTemplateSpan();
                    // Starts from the first span's size; any differing size sets -1, for example
                    // 30, 30, 40 yields -1 and a blank label.
                    int previousSize = subSpans.get(0).textSize;
                    for (int i = 1; i < subSpans.size(); i++) {
                        if (previousSize != subSpans.get(i).textSize) {
                            previousSize = -1;
                        }
                    }
                    // mixed sizes in the selection leave the size field blank
                    if (previousSize == -1) {
                        size.setText("");
                    } else {
                        size.setText((int) (previousSize / fontScale) + "");
                        template.textSize = previousSize;
                    }

                    // Bold is shown only if every span is BOLD or BOLD_ITALIC; one NORMAL or
                    // ITALIC span clears it.
                    for (int i = 0; i < subSpans.size(); i++) {
                        int style = subSpans.get(i).style;
                        if (style == Typeface.NORMAL || style == Typeface.ITALIC) {
                            isBolded = false;
                        }
                    }

                    textBold.setSelected(isBolded);
                    template.style = isBolded ? Typeface.BOLD : Typeface.NORMAL;

                    for (int i = 0; i < subSpans.size(); i++) {
                        int style = subSpans.get(i).style;
                        if (style == Typeface.NORMAL || style == Typeface.BOLD) {
                            isTilted = false;
                        }
                    }

                    // Italic needs every span to be ITALIC or BOLD_ITALIC; the template then
                    // becomes ITALIC, or BOLD_ITALIC when bold also holds for all.
                    template.style = isTilted ? Typeface.ITALIC : template.style;
                    italic.setSelected(isTilted);

                    if (isTilted && isBolded) {
                        template.style = Typeface.BOLD_ITALIC;

                    }

                    // Underline is shown only when all selected spans are underlined.
                    for (int i = 0; i < subSpans.size(); i++) {
                        boolean underLine = subSpans.get(i).isUnderLine;
                        if (!underLine) {
                            isUnderLine = false;
                        }
                    }

                    template.isUnderLine = isUnderLine;
                    underline.setSelected(isUnderLine);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Stores the value, writes the "textalign" attribute even for unknown values, and updates icon
     * and gravity only for left, center or right.
     */
    public void setTextAlign(String align) {

        if (align == null) {
            return;
        }
        this.textAlign = align;

        element.setAttribute("textalign", align);

        switch (align) {
            case "left":
                this.align.setImageResource(R.mipmap.ic_bottom_text_align_left);
                mEditText.setGravity(Gravity.LEFT);

                break;
            case "center":
                this.align.setImageResource(R.mipmap.ic_bottom_text_align_center);
                mEditText.setGravity(Gravity.CENTER_HORIZONTAL);

                break;
            case "right":
                this.align.setImageResource(R.mipmap.ic_bottom_text_align_right);
                mEditText.setGravity(Gravity.RIGHT);

                break;
        }


    }

    /**
     * Re-renders the whole text from the manager's spans and then restores the selection, or
     * selects everything when either bound is -1.
     */
    public void refreshSpans(int start, int end) {

        // Lets the manager recompute its style spans before they are read back.
        styleManager.refreshStyleSpans();

        String text = mEditText.getText().toString();

        List<EditorTextSpan> spans = styleManager.getStyleSpans();
        int length = Math.min(spans.size(), text.length());

        spannableText = new SpannableStringBuilder(text);

        for (int i = 0; i < length; i++) {

            EditorTextSpan span = spans.get(i);


            spannableText.setSpan(span, span.start, span.end + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        }
        // This setText passes through onTextChanged, which returns early because the string is
        // unchanged.
        mEditText.setText(spannableText);

        if (start == -1 || end == -1) {
            mEditText.selectAll();
        } else {
            mEditText.setSelection(start, end);

        }

    }


    /**
     * Resolves a font tag to its display name from local storage; a null result clears the name,
     * and a failure leaves it unchanged.
     */
    public void loadFontName(String mainFontTag) {
        final FontManager fontManager = new FontManager();
        try {
            fontManager.getFontFromStorageByFontTag(mainFontTag, new FontManager.Callback() {
                @Override
                public void onSuccess(Font rc) {
                    if (rc != null) {
                        fontName = rc.getName();
                    } else {
                        fontName = "";
                    }

                    // Shown without hiding the keyboard, so the panel sits ready under it.
                    showFontPanel(false);
                }

                @Override
                public void onFailed() {

                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes without a transition animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_rich_text);
        // Binding comes before init, which reads the bound views.
        ButterKnife.bind(this);
        init();

    }


    /**
     * Raises the keyboard each time the activity resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        KeyboardUtils2.showKeyboard(mEditText);
    }

    /**
     * Called by the style manager; switches background and Cancel text colour between two schemes
     * when the state flips.
     */
    @Override
    public void onWhiteTextChanged(boolean white) {
        if (white == whiteText) {
            return;
        }
        whiteText = white;
        if (white) {
            contentLayout.setBackgroundColor(0xddffffff);
            cancel.setTextColor(0xff222222);
        } else {
            contentLayout.setBackgroundColor(0xe6313339);
            cancel.setTextColor(0xffffffff);

        }
    }

    /**
     * Sizes the bottom panel area to the keyboard height so a panel shown after the keyboard hides
     * fills the same space.
     */
    @Override
    public void onKeyboardChanged(int height, boolean popupShown) {

        if (popupShown) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) bottomOption.getLayoutParams();
            if (lp.height != height) {
                lp.height = height;
            }
            bottomOption.setLayoutParams(lp);
        }
    }

    /**
     * The context must be an Activity, since the result comes back through startActivityForResult;
     * any other context fails the cast.
     */
    public static void start(Context context, String elementString, boolean newTest, float fontScale, List<String> fontIds) {


        Intent intent = new Intent(context, EditRichTextActivity.class);
        intent.putExtra(EXTRA_ELEMENT, elementString);


        intent.putExtra(EXTRA_NEW_TEST, newTest);
        intent.putExtra(EXTRA_FONT, fontScale);
        intent.putStringArrayListExtra("fontids", (ArrayList<String>) fontIds);


        ((Activity) context).startActivityForResult(intent, 5559);

    }


    /**
     * Remembers the factor so setLetterSpacing can reapply it, then recomputes line spacing.
     */
    public void applyLineHeightFactor(float factor) {

        lineSpacingFactor = factor;

        applyLineSpacing(lineSpacingFactor);

    }

    /**
     * Shows a span's size, bold, italic and underline in the toolbar, and optionally copies those
     * values into the template span.
     */
    public void applySpanState(EditorTextSpan spanAt, boolean applyToTemplate) {
        // Divides out fontScale, for example a stored 48 with fontScale 2 shows 24.
        size.setText((int) (spanAt.textSize / fontScale) + "");

        textBold.setSelected(spanAt.style == Typeface.BOLD || spanAt.style == Typeface.BOLD_ITALIC);
        italic.setSelected(spanAt.style == Typeface.BOLD_ITALIC || spanAt.style == Typeface.ITALIC);
        underline.setSelected(spanAt.isUnderLine);
        if (applyToTemplate) {
            EditorTextSpan template = styleManager.getTemplateSpan();
            template.textSize = spanAt.textSize;
            template.style = spanAt.style;
            template.isUnderLine = spanAt.isUnderLine;

        }
    }

    /**
     * Updates the field, the view spacing and the element's "lineheight" attribute together.
     */
    public void setLineHeight(float lineHeight1) {

        lineHeight = lineHeight1;

        applyLineHeightFactor(lineHeight);

        element.setAttribute("lineheight", lineHeight1);


    }

    /**
     * Sets the extra spacing so each line's height equals the largest span size times the factor.
     */
    public void applyLineSpacing(float factor) {

        final float originalTextSize = styleManager.getMaxTextSize();

        final Paint paint = mEditText.getPaint();
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // fontHeight is the paint's own ascent-to-descent height, which the extra spacing is
        // measured against.
        float fontHeight = fontMetrics.descent - fontMetrics.ascent;

        // extra spacing so that each line takes factor times the largest text size
        final float f = originalTextSize * factor - fontHeight;


        // For example a largest size 40 with factor 1.5 and a font height of 47 gives 60 − 47 = 13
        // extra pixels.
        lineSpacing = f;

        // The multiplier stays 1 so all spacing comes from the added amount.
        mEditText.setLineSpacing(f, 1f);

    }
}
