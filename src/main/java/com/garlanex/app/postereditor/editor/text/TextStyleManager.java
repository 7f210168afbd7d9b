/*
 * Holds the style of a text element as a list of EditorTextSpan, one per character, and converts
 * it to and from the element's JSON. Loading reads the "attributes" array of TextStyle runs and
 * falls back to the element's whole-text attributes when that array is missing, empty or
 * unreadable. Saving merges neighbouring equal spans back into runs. insertSpans and removeSpans
 * edit the list by character position, and getStyleSpans builds merged runs for display and for
 * the white-text notification.
 */
package com.garlanex.app.postereditor.editor.text;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.garlanex.app.config.DimenConstants;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.util.gson.GsonProvider;
import com.garlanex.app.util.json.JSONException;
import com.garlanex.app.util.json.JsonArray2;
import com.garlanex.app.util.json.JsonObject2;
import com.garlanex.app.view.createproject.util.MakaUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TextStyleManager {


    ElementData elementData;
    private List<EditorTextSpan> spans;
    /**
     * Merged runs rebuilt by getStyleSpans; getMaxTextSize reads this list, so it reflects only
     * the last rebuild.
     */
    private List<EditorTextSpan> styleSpans;
    /**
     * Cached on first use from whatever span is last at that moment and reused afterwards, so
     * later inserts keep that style even if the last span changes.
     */
    private EditorTextSpan templateSpan;
    private OnTextColorStateListener listener;

    public interface OnTextColorStateListener {
        void onWhiteTextChanged(boolean isWhite);
    }


    public TextStyleManager(ElementData elementData) {
        this.elementData = elementData;
        spans = new ArrayList<>();
        styleSpans = new ArrayList<>();
        // Loading runs here, so the spans are ready as soon as the manager exists.
        loadSpans();
    }

    public void setListener(OnTextColorStateListener listener) {
        this.listener = listener;
    }

    public List<EditorTextSpan> getSpans() {
        if (spans == null) {
            spans = new ArrayList<>();
        }
        return spans;
    }

    /**
     * The loop runs from start up to start + end, so end acts as a count: removeSpans(2, 3) takes
     * the spans at 2, 3 and 4. Indices past the list are skipped, and the spans are collected
     * first so that removing them doesn't shift the indices still being read.
     */
    public void removeSpans(int start, int end) {
        List<EditorTextSpan> deletedSpans = new ArrayList<>();
        for (int i = start; i < start + end; i++) {
            if (i < spans.size()) {
                deletedSpans.add(spans.get(i));
            }
        }
        for (EditorTextSpan deletedSpan : deletedSpans) {
            spans.remove(deletedSpan);
        }
    }

    /**
     * Walks the per-character spans and merges runs of equal spans into copies whose start and end
     * are inclusive character indices. Example: styles A, A, B give run A with start 0 and end 1,
     * and run B with start 2 and end 2.
     */
    public List<EditorTextSpan> getStyleSpans() {
        styleSpans.clear();
        getSpans();
        boolean containsWhite = true;
        for (int i = 0; i < spans.size(); i++) {
            EditorTextSpan span = spans.get(i);
            EditorTextSpan newSpan = new EditorTextSpan(span);
            if (styleSpans.size() == 0) {
                newSpan.start = 0;
                newSpan.end = 0;
                styleSpans.add(newSpan);
            } else {
                EditorTextSpan lastSpan = styleSpans.get(styleSpans.size() - 1);
                if (lastSpan.equal(newSpan)) {
                    lastSpan.end++;
                } else {
                    newSpan.start = i;
                    newSpan.end = i;
                    styleSpans.add(newSpan);
                }
            }
            // containsWhite ends false when any span is Color.WHITE and stays true otherwise,
            // including for an empty list; that value goes to the listener.
            if (span.textColor == Color.WHITE) {
                containsWhite = false;
            }
        }

        if (listener != null) {
            listener.onWhiteTextChanged(containsWhite);
        }

        return styleSpans;
    }

    /**
     * Builds one span per character of the HTML-stripped content, each with the same element-wide
     * size, color, style, font and underline. It appends without clearing, and loadSpans clears
     * the list before calling it.
     */
    public void createSpansFromAttrs() {
        DataAttrs attrs = elementData.getAttrs();
        String text = (String) EditorHelper.stripHtml(attrs.getStr("con"));
        for (int i = 0; i < text.length(); i++) {
            EditorTextSpan span = new EditorTextSpan();
            span.setTextSize((int) attrs.getDimen("ftsize", DimenConstants.DEFAULT_TEXT_SIZE));
            span.setTextColor(attrs.getColor("ftcolor"));

            boolean isBold = attrs.getBool("fontbold", false);
            boolean isItalic = attrs.getBool("fontitalic", false);

            if (isBold && isItalic) {
                span.setStyle(Typeface.BOLD_ITALIC);
            } else if (isBold || isItalic) {
                if (isBold) {
                    span.setStyle(Typeface.BOLD);
                } else {
                    span.setStyle(Typeface.ITALIC);
                }
            } else {
                span.setStyle(Typeface.NORMAL);
            }

            span.setFontId(attrs.getStr("fontTag"));
            span.isUnderLine = attrs.getBool("udl", false);
            spans.add(span);
        }
    }

    public void loadSpans() {
        spans.clear();

        try {
            JsonArray2 textStyleArray = elementData.getJSONObject().getArray("attributes");

            float attrsFontSize = elementData.getAttrs().getDimen("ftsize");

            String attrs_ftcolor = elementData.getAttrs().getStr("ftcolor");
            boolean attrs_fontbold = elementData.getAttrs().getBool("fontbold", false);
            boolean attrs_fontitalic = elementData.getAttrs().getBool("fontitalic", false);
            boolean attrs_udl = elementData.getAttrs().getBool("udl", false);
            String attrs_fontTag = elementData.getAttrs().getStr("fontTag");


            String text = elementData.getJSONObject().getString("con");


            if (textStyleArray == null || textStyleArray.length() == 0) {
                createSpansFromAttrs();
                return;
            }

            String content = textStyleArray.toString();
            List<TextStyle> textStyles = GsonProvider.getGson().fromJson(content, new TypeToken<List<TextStyle>>() {
            }.getType());

            // Runs are sorted by start index and then expanded back to back. After sorting only
            // range[1], the length, is used, so each run's spans follow the previous run's
            // directly.
            Collections.sort(textStyles, new Comparator<TextStyle>() {
                @Override
                public int compare(TextStyle o1, TextStyle o2) {
                    return o1.range.get(0) - o2.range.get(0);
                }
            });
            for (TextStyle textStyle : textStyles) {

                // A size of 0 means the run had none, so the element's ftsize is used.
                if (textStyle.ftsize == 0.0f) {
                    textStyle.ftsize = attrsFontSize;
                }

                if (TextUtils.isEmpty(textStyle.ftcolor)) {
                    textStyle.ftcolor = attrs_ftcolor;
                }
                if (TextUtils.isEmpty(textStyle.fontTag)) {
                    textStyle.fontTag = attrs_fontTag;
                }
                // missing style fields fall back to the element's own attributes
                if (textStyle.fontbold == null) {
                    textStyle.fontbold = attrs_fontbold;
                }
                if (textStyle.fontitalic == null) {
                    textStyle.fontitalic = attrs_fontitalic;
                }
                if (textStyle.udl == null) {
                    textStyle.udl = attrs_udl;
                }
                int length = textStyle.range.get(1);
                for (int i = 0; i < length; i++) {
                    EditorTextSpan span = new EditorTextSpan();
                    // Example: fontbold true and fontitalic false give BOLD; both true give
                    // BOLD_ITALIC.
                    int style = textStyle.fontbold && textStyle.fontitalic ? Typeface.BOLD_ITALIC : textStyle.fontbold ? Typeface.BOLD : textStyle.fontitalic ? Typeface.ITALIC : Typeface.NORMAL;
                    span.setStyle(style);
                    span.setTextColor(MakaUtil.getColor(textStyle.ftcolor));
                    span.setUnderLine(textStyle.udl);
                    span.setTextSize((int) textStyle.ftsize);
                    span.fontId = textStyle.fontTag;
                    // Spans stop at the content length, so runs whose lengths add up to more than
                    // the text lose their tail.
                    if (spans.size() < text.length()) {
                        spans.add(span);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading or converting the runs discards partial results and
            // rebuilds from the element-wide attributes.
            spans.clear();
            createSpansFromAttrs();
        }
    }

    // shrinks every span's text size by one, never below 1
    public void decrementTextSize() {
        for (EditorTextSpan span : spans) {
            span.textSize--;
            if (span.textSize == 0) {
                span.textSize = 1;
            }
        }
    }

    /**
     * Replaces every span with a fresh default of size 48, color #222222, normal style and no
     * underline, keeping only the old start, end and fontId.
     */
    public void resetSpans() {
        for (int i = 0; i < spans.size(); i++) {
            EditorTextSpan span = new EditorTextSpan();
            span.setTextSize(48);
            span.setTextColor(Color.parseColor("#222222"));
            span.isUnderLine = false;
            span.style = Typeface.NORMAL;
            span.start = spans.get(i).start;
            span.end = spans.get(i).end;
            span.setFontId(spans.get(i).fontId);
            spans.set(i, span);
        }
    }

    /**
     * Writes the runs but leaves the stored con text untouched, because ignoreTextContent is true.
     */
    public ElementData saveAttributes() {
        return saveElement("", true);
    }

    public void refreshStyleSpans() {
        getStyleSpans();
    }

    /**
     * 获取响应位置的span，index为-1表示最后一个
     */
    public EditorTextSpan getSpanAt(int index) {
        if (index == -1) {
            return spans.get(spans.size() - 1);
        } else if (index >= 0 && index < spans.size()) {
            return spans.get(index);
        }
        return null;
    }

    /**
     * index开始，插入count个span
     */
    public void insertSpans(int index, int count) {
        // Each inserted span is a separate copy of the cached template, so editing one doesn't
        // change the others.
        EditorTextSpan newSpan = getTemplateSpan();

        // Index 0 or below prepends, index at or past the end appends, and otherwise the copies
        // fill positions index to index + count - 1. Example: inserting 2 at index 3 of a 5-span
        // list shifts the old 3 and 4 to 5 and 6.
        if (index <= 0) {
            for (int i = 0; i < count; i++) {
                EditorTextSpan span = new EditorTextSpan(newSpan);
                spans.add(0, span);
            }
        } else if (index >= spans.size()) {
            for (int i = 0; i < count; i++) {
                EditorTextSpan span = new EditorTextSpan(newSpan);
                spans.add(span);
            }
        } else {
            for (int i = index; i < index + count; i++) {
                EditorTextSpan span = new EditorTextSpan(newSpan);
                spans.add(i, span);
            }
        }
    }


    /**
     * end is clamped to the list size but start is not; the result holds the same span objects,
     * not copies.
     */
    public List<EditorTextSpan> subSpans(int start, int end) {
        List<EditorTextSpan> subSpans = new ArrayList<>();
        int realEnd = Math.min(end, spans.size());
        for (int i = start; i < realEnd; i++) {
            subSpans.add(spans.get(i));
        }
        return subSpans;
    }

    /**
     * Never returns less than 1, which is also the result when no runs have been built.
     */
    public float getMaxTextSize() {
        float result = 1;
        for (EditorTextSpan span : styleSpans) {
            if (span.textSize > result) {
                result = span.textSize;
            }
        }
        return result;
    }

    public EditorTextSpan getTemplateSpan() {
        if (templateSpan == null) {
            templateSpan = new EditorTextSpan();
            if (spans.size() > 0) {
                EditorTextSpan endSpan = spans.get(spans.size() - 1);
                templateSpan.textSize = endSpan.textSize;
                templateSpan.textColor = endSpan.textColor;
                templateSpan.style = endSpan.style;
                templateSpan.fontId = endSpan.fontId;
                templateSpan.isUnderLine = endSpan.isUnderLine;
            }
        }
        return templateSpan;
    }

    /**
     * Multiplies every run's ftsize in the JSON by ratio, so 40 with ratio 0.5 becomes 20. Errors
     * are swallowed, so runs processed before a failure stay scaled.
     */
    public static void scaleFontSizes(JsonObject2 object, float ratio) {
        try {
            JsonArray2 textStyleArray = object.getArray("attributes");

            if (textStyleArray == null || textStyleArray.length() == 0) {
                return;
            }

            for (int index = 0; index < textStyleArray.length(); index++) {
                JsonObject2 textStyle = textStyleArray.getObject(index);
                textStyle.putDouble("ftsize", textStyle.getDouble("ftsize") * ratio);
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * True only when the element has a non-empty attributes array; any exception counts as false.
     */
    public static boolean hasAttributes(ElementData elementData) {
        try {
            JsonArray2 textStyleArray = elementData.getJSONObject().getArray("attributes");
            if (textStyleArray != null && textStyleArray.length() != 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public ElementData saveText(EditorEditText editText) {
        return saveElement(editText.getText().toString(), false);
    }

    /**
     * Turns the per-character spans back into TextStyle runs, each with range [start, length]. It
     * stores them as the attributes array and, unless ignoreTextContent is set, also stores the
     * text as con. Example: spans bold, bold, normal give runs with ranges [0, 2] and [2, 1].
     */
    public ElementData saveElement(String editTextContent, boolean ignoreTextContent) {
        List<TextStyle> styles = new ArrayList<>();
        for (EditorTextSpan span : spans) {
            Boolean isStartSpan = false;
            TextStyle lastStyle;
            if (styles.size() > 0) {
                lastStyle = styles.get(styles.size() - 1);
            } else {
                isStartSpan = true;
                lastStyle = new TextStyle();
            }

            int index = spans.indexOf(span);
            if (index == 0 && isStartSpan) {
                TextStyle newStyle = new TextStyle(span);
                newStyle.range.clear();
                newStyle.range.add(0, 0);
                newStyle.range.add(1, 1);
                styles.add(newStyle);
            } else {
                TextStyle newStyle = new TextStyle(span);
                // A span whose style equals the last run's extends that run's length by one; any
                // difference starts a new run at this index.
                if (newStyle.equals(lastStyle)) {
                    int count = lastStyle.range.get(1);
                    lastStyle.range.remove(1);
                    lastStyle.range.add(1, count + 1);
                } else {
                    newStyle.range.remove(0);
                    newStyle.range.add(0, index);
                    newStyle.range.remove(1);
                    newStyle.range.add(1, 1);
                    styles.add(newStyle);
                }
            }
        }

        try {
            String contentJSON = GsonProvider.getGson().toJson(styles);
            JsonArray2 jsonArray = new JsonArray2(contentJSON);
            elementData.getJSONObject().putArray("attributes", jsonArray);
            if (!ignoreTextContent) {
                elementData.setAttribute("con", editTextContent);
            }
        } catch (JSONException e) {
            // A serialization failure is only logged, and the element is still returned.
            e.printStackTrace();
        }
        return elementData;
    }

    public void setElementData(ElementData elementData) {
    }
}
