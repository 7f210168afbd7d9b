/*
 * A bottom panel for editing a text element's font, size, bold, italic, underline, alignment, line
 * height, letter spacing, color and opacity. setTextData, or the view becoming visible, binds an
 * element and rebuilds a TextStyleManager, and bindAttrs copies the element's attributes into the
 * controls. Each click updates local state, then reports an attribute key and value through
 * changeListener. When the element carries per-span attributes (hasSpans), the change is also
 * written into every span, saved and announced with notifyDataChange. Sub-panels are opened
 * through EditorViewProvider and report back through callbacks, and attributeObserver mirrors
 * outside edits into the buttons. elementData must be set before any font-size setter runs,
 * because those setters read its page width.
 */
package com.garlanex.app.h5editor.ui.view.text;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.base.template.bean.Font;
import com.garlanex.app.R;
import com.garlanex.app.config.DimenConstants;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.editor.text.EditorTextSpan;
import com.garlanex.app.postereditor.editor.text.TextStyleManager;
import com.garlanex.app.postereditor.mission.FontManager;
import com.garlanex.app.postereditor.resource.FontLoader;
import com.garlanex.app.postereditor.ui.view.editor.TextColorPickerBottomView;
import com.garlanex.app.postereditor.ui.view.editor.TextIntervalBottomView;
import com.garlanex.app.postereditor.ui.view.editor.TextSizeBottomView;
import com.garlanex.app.postereditor.ui.view.editor.TextWordStyleBottomViewTwo;
import com.garlanex.app.postereditor.utils.ColorUtils;
import com.garlanex.app.view.editor.EditorViewProvider;

import java.io.IOException;
import java.util.List;

/**
 * 选中文本和添加文本的属性 view
 *
 */
public class TextPropertyBottomView extends LinearLayout {

    // 水平对齐 left 居左, center 居中，right 居右
    public static final String ALIGN_LEFT = "left";
    /**
     * Both the values sent as "textalign" and the labels matched in setAlign.
     */
    public static final String ALIGN_CENTER = "center";
    public static final String ALIGN_RIGHT = "right";

    private ImageButton keyboardButton; //展示键盘
    private TextView wordStyleText;     //字体
    private TextView textSizeText;      //字体大小
    private ImageButton boldButton;
    private ImageButton italicButton;
    private ImageButton underlineButton;
    private ImageButton alignLeftButton;
    private ImageButton alignCenterButton;
    private ImageButton alignRightButton;
    private TextView intervalText;      //间隔
    private ImageView colorImage;
    /**
     * Set by setTextColor, which also paints colorImage with the same color.
     */
    private int textColor;

    //字体大小
    private float fontSize = DimenConstants.DEFAULT_FONT_SIZE;
    //是否加粗
    private boolean bold = false;
    //是否斜体
    private boolean italic = false;
    //是否有下划线
    private boolean underLine = false;
    private boolean spacingLocked = false;
    //间隔
    private float interval = 1;
    //颜色透明度
    private float opacity = 1;

    /**
     * Not read by the code below.
     */
    private int fontStyleIndex = 1;

    /**
     * Starts as a no-op so that clicks made before setChangeAttrListener do not fail. Receivers
     * get the attribute key and its new value.
     */
    public AttrChangeListener changeListener = (attr, value) -> {

    };

    /**
     * The element being edited, set by setTextData or onVisibilityChanged. setFontSize and every
     * span branch dereference it.
     */
    private ElementData elementData;

    private EditorController editor;

    /**
     * Rebuilt each time elementData changes. It supplies the spans to rewrite and persists them
     * through saveAttributes.
     */
    private TextStyleManager styleManager;

    /**
     * True when TextStyleManager.hasAttributes finds per-span attributes on the element. Only then
     * are size, style, color and font pushed into each span.
     */
    private boolean hasSpans = false;

    /**
     * Ensures the controller event listener in bindAttrs is added at most once per view instance,
     * even though bindAttrs runs on every setTextData.
     */
    private boolean textSizeListenerAdded = false;

    public TextPropertyBottomView(@NonNull Context context) {
        this(context, null);
    }

    public TextPropertyBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextPropertyBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs from the constructor, so every control field is assigned before any setter or listener
     * can touch it.
     */
    private void initView() {
        inflate(getContext(), R.layout.layout_text_property_bottom, this);
        setOrientation(LinearLayout.VERTICAL);
        keyboardButton = findViewById(R.id.keyboard);
        wordStyleText = findViewById(R.id.wordstyle);
        textSizeText = findViewById(R.id.textsize);
        boldButton = findViewById(R.id.bold);
        italicButton = findViewById(R.id.italic);
        underlineButton = findViewById(R.id.underline);
        alignLeftButton = findViewById(R.id.align_left);
        alignCenterButton = findViewById(R.id.align_center);
        alignRightButton = findViewById(R.id.align_right);
        intervalText = findViewById(R.id.interval);
        colorImage = findViewById(R.id.image_color);

        keyboardButton.setOnClickListener(v -> {
        });

        wordStyleText.setOnClickListener(v -> {
            showFontPicker();
        });

        textSizeText.setOnClickListener(v -> {
            //显示更改字号面板
            TextSizeBottomView textSizeBottomView =
                    (TextSizeBottomView) EditorViewProvider.from(getContext()).showView(TextSizeBottomView.class);
            textSizeBottomView.setFontSize(fontSize);
            textSizeBottomView.setOnFontSizeChangeListener(fontSize -> {
                // The ratio converts panel units to element units: the element's page width
                // divided by the current page width. For widths 750 and 375 the ratio is 2, so a
                // panel size of 20 becomes ceil(40) = 40. A ratio of 0 falls back to 1.
                float ratio = elementData.getPageData().getPageWidth()
                        / EditorHelper.getController(getContext()).getCurrentPage().getPageWidth();
                if (ratio == 0) {
                    ratio = 1;
                }

                // The label keeps the unscaled panel value. Only the reported and span values are
                // scaled.
                setRealFontSize(fontSize);
                int realFontSize = (int) Math.ceil(fontSize * ratio);

                changeListener.onAttrChanged("ftsize", realFontSize);

                // The spans take the same scaled size sent as "ftsize". saveAttributes then
                // persists them and notifyDataChange tells observers.
                if (hasSpans) {
                    // 更新 span 中的文字大小
                    for (EditorTextSpan span : styleManager.getSpans()) {
                        span.setTextSize(realFontSize);
                    }

                    styleManager.saveAttributes();
                    elementData.notifyDataChange();
                }
            });
        });

        boldButton.setOnClickListener(v -> {
            // Toggling first means bold already holds the new state when it is reported and when
            // the style code is computed.
            setBold(!bold);
            changeListener.onAttrChanged("fontbold", bold);

            if (hasSpans) {
                List<EditorTextSpan> spans = styleManager.getSpans();
                // The style code is 0 for plain, 1 for bold, 2 for italic and 3 for both, the same
                // numbering as Typeface NORMAL, BOLD, ITALIC and BOLD_ITALIC. For example, bold on
                // and italic off gives 1.
                int style;
                if (italic && bold) {
                    style = 3;
                } else if (!italic && !bold) {
                    style = 0;
                } else if (italic) {
                    style = 2;
                } else {
                    style = 1;
                }

                for (EditorTextSpan span : spans) {
                    span.setStyle(style);
                }

                styleManager.saveAttributes();
                elementData.notifyDataChange();
            }

        });

        italicButton.setOnClickListener(v -> {
            setItalic(!italic);
            changeListener.onAttrChanged("fontitalic", italic);

            if (hasSpans) {
                List<EditorTextSpan> spans = styleManager.getSpans();
                // Computed from both flags, so turning italic on while bold is set gives 3 and
                // keeps the bold.
                int style;
                if (italic && bold) {
                    style = 3;
                } else if (!italic && !bold) {
                    style = 0;
                } else if (italic) {
                    style = 2;
                } else {
                    style = 1;
                }

                for (EditorTextSpan span : spans) {
                    span.setStyle(style);
                }

                styleManager.saveAttributes();
                elementData.notifyDataChange();
            }
        });

        underlineButton.setOnClickListener(v -> {
            // The underline flag goes out only through changeListener. No span is touched here.
            setUnderLine(!underLine);
            changeListener.onAttrChanged("udl", underLine);


        });

        alignLeftButton.setOnClickListener(v -> {
            // setAlign selects one of the three buttons and clears the other two, so they act as a
            // radio group.
            setAlign(ALIGN_LEFT);
            changeListener.onAttrChanged("textalign", ALIGN_LEFT);
        });

        alignCenterButton.setOnClickListener(v -> {
            setAlign(ALIGN_CENTER);
            changeListener.onAttrChanged("textalign", ALIGN_CENTER);
        });

        alignRightButton.setOnClickListener(v -> {
            setAlign(ALIGN_RIGHT);
            changeListener.onAttrChanged("textalign", ALIGN_RIGHT);
        });

        intervalText.setOnClickListener(v -> {
            TextIntervalBottomView intervalBottomView =
                    (TextIntervalBottomView) EditorViewProvider.from(getContext()).showView(TextIntervalBottomView.class);
            intervalBottomView.setInterval(interval);
            // Line height goes through changeListener. Letter spacing, below, is written straight
            // onto the element instead.
            intervalBottomView.setOnIntervalChangeListener(interval -> {
                setInterval(interval);
                changeListener.onAttrChanged("lineheight", interval);
            });

            EditorController contorller = EditorHelper.getController(this.getContext());
            JSONData data = contorller.getCurrentElement();
            if (data != null) {
                // The float attribute is truncated to int, so a stored 2.7 shows as 2.
                int letterSpacing = (int)data.getAttrs().getFloat("letterSpacing");
                intervalBottomView.setSpacing(letterSpacing);
                intervalBottomView.setSpacingChangedListener(spacing -> {
                            // The current element is looked up again at each change, so the write
                            // goes to whatever element is selected at that moment. Nothing is
                            // written when none is selected.
                            EditorController controller = EditorHelper.getController(this.getContext());
                            JSONData jsonData = controller.getCurrentElement();
                            if (jsonData != null) {
                                jsonData.setAttribute("letterSpacing", spacing);
                            }
                        });
            }

        });

        colorImage.setOnClickListener(v -> {
            TextColorPickerBottomView colorPickerBottomView =
                    (TextColorPickerBottomView) EditorViewProvider.from(getContext()).showView(TextColorPickerBottomView.class);

            colorPickerBottomView.setColorPickedListener(color -> {
                // The color is reported as a string made by ColorUtils.toColorString, while the
                // spans receive the raw int color.
                changeListener.onAttrChanged("ftcolor", ColorUtils.toColorString(color));

                if (hasSpans) {
                    List<EditorTextSpan> spans = styleManager.getSpans();
                    for (EditorTextSpan span : spans) {
                        span.setTextColor(color);
                    }

                    styleManager.saveAttributes();
                    elementData.notifyDataChange();
                }
            });

            // The picker starts at the stored opacity. Alpha changes are reported under their own
            // "opacity" key, separate from the color.
            colorPickerBottomView.setOpacity(opacity);
            colorPickerBottomView.setAlphaChangedListener(opacity -> {
                changeListener.onAttrChanged("opacity", opacity);
            });
        });
    }

    //显示文字样式
    public void showFontPicker() {
        // The chosen font updates the label and typeface through setFontName. With spans, its id
        // is also written into each span. This path makes no changeListener call.
        TextWordStyleBottomViewTwo wordStyleView =
                (TextWordStyleBottomViewTwo) EditorViewProvider.from(getContext()).showView(TextWordStyleBottomViewTwo.class);
        wordStyleView.setUpdateFontListener(font -> {
            setFontName(font.getFontIdNo());

            if (hasSpans) {
                List<EditorTextSpan> spans = styleManager.getSpans();
                for (EditorTextSpan span : spans) {
                    span.setFontId(font.getFontIdNo());
                }

                styleManager.saveAttributes();
                elementData.notifyDataChange();
            }
        });
        EditorController controller = EditorHelper.getController(getContext());
        // The picker receives the font tags the controller reports as used, and the label text as
        // the current font name. That text is the font's display name, "系统字体", or empty after a
        // failed lookup.
        wordStyleView.setCurrentFonts(controller.getUsedFontTags());
        wordStyleView.setCurrentFontName(String.valueOf(wordStyleText.getText()));
    }

    /**
     * 绑定属性节点等
     */
    public void bindAttrs(DataAttrs attrs) {
        // Every call reloads all controls from attrs. elementData must already be set, because
        // setFontSize reads its page width.
        EditorController controller = EditorHelper.getController(getContext());

        // The listener is added once; nothing in this class removes it.
        if (!textSizeListenerAdded) {
            textSizeListenerAdded = true;
            controller.addEventListener("EVENT_SELECTED_TEXT_SIZE_CHANGE", (event, data) -> {
                // Sizes from this event go through setFontSize, so they are divided by the page
                // ratio like the stored attribute.
                float fontSize = data.getFloat("text_size");
                setFontSize(fontSize);
            });
        }
        //字体大小
        setFontSize(attrs.getFloat("ftsize"));
        //是否加粗
        setBold(attrs.getBool("fontbold", false));
        //是否斜体
        setItalic(attrs.getBool("fontitalic", false));
        //是否有下划线
        setUnderLine(attrs.getBool("udl", false));
        //对齐方式
        setAlign(attrs.getStr("textalign"));
        //间隔
        setInterval(attrs.getFloat("lineheight"));
        //颜色透明度
        setColorAlpha(attrs.getFloat("opacity"));

        // 字体
        setFontName(attrs.getStr("fontTag"));
    }

    public void setBold(boolean bold) {
        this.bold = bold;
        boldButton.setSelected(bold);
    }

    public void setChangeAttrListener(AttrChangeListener listener) {
        changeListener = listener;
    }

    public void setColorAlpha(float opacity) {
        this.opacity = opacity;
    }

    //水平对齐
    //left 居左, center 居中，right 居右
    public void setAlign(String align) {
        // A null alignment returns early and an unknown one falls to default. In both cases the
        // buttons keep their previous selection.
        if (align == null) {
            return;
        }
        switch (align) {
            case ALIGN_LEFT :
                //居左
                alignLeftButton.setSelected(true);
                alignCenterButton.setSelected(false);
                alignRightButton.setSelected(false);
                break;
            case ALIGN_CENTER :
                //居中
                alignLeftButton.setSelected(false);
                alignCenterButton.setSelected(true);
                alignRightButton.setSelected(false);
                break;
            case ALIGN_RIGHT :
                //居右
                alignLeftButton.setSelected(false);
                alignCenterButton.setSelected(false);
                alignRightButton.setSelected(true);
                break;
            default:
                break;
        }
    }

    public void setFontName(String fontName) {
        FontManager fontManager = new FontManager();
        // The literal "default", an empty string and null all show the system font. Any other
        // value is treated as a font tag to look up in storage.
        if (!"default".equals(fontName) && !TextUtils.isEmpty(fontName)){
            try {
                fontManager.getFontFromStorageByFontTag(fontName, new FontManager.Callback() {

                    @Override
                    public void onFailed() {
                        // A failed lookup clears the label but leaves the last typeface in place.
                        wordStyleText.setText("");
                    }

                    @Override
                    public void onSuccess(Font fontData) {
                        wordStyleText.setText(fontData.getName());

                        Typeface tf = FontLoader.getTypeface(fontData);
                        wordStyleText.setTypeface(tf);
                    }
                });
            } catch (IOException e) {
                // An IOException is only printed, so the label keeps its previous text and
                // typeface.
                e.printStackTrace();
            }
        } else {
            wordStyleText.setText("系统字体");
            wordStyleText.setTypeface(Typeface.DEFAULT);
        }
    }

    public void setFontSize(float fontSize) {

        // Converts an element-unit size into panel units by dividing by the same page ratio used
        // when reporting sizes.
        float ratio = elementData.getPageData().getPageWidth()
                / EditorHelper.getController(getContext()).getCurrentPage().getPageWidth();
        if (ratio == 0) {
            ratio = 1;
        }
        fontSize = fontSize / ratio;

        // The value is truncated, raised to 1 if it truncates to 0, and capped at 5000. With a
        // ratio of 2, 41 gives 20.5, shown as 20, and 0.4 shows as 1.
        int size = (int)fontSize;
        size = size == 0 ? 1 : size;
        if (size > 5000) {
            size = 5000;
        }
        this.fontSize = size;
        textSizeText.setText(String.valueOf(size));
    }

    public void setInterval(float interval) {
        this.interval = interval;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
        italicButton.setSelected(italic);
    }

    public void setRealFontSize(int realFontSize) {
        // The value is stored and shown unscaled, so callers pass panel units.
        fontSize = realFontSize;
        textSizeText.setText(realFontSize + "");
    }

    public void setTextColor(int color) {
        this.textColor = color;
        colorImage.setImageDrawable(new ColorDrawable(color));
    }

    public void setTextData(ElementData data) {
        // elementData and styleManager are assigned before bindAttrs, because bindAttrs calls
        // setFontSize, which reads elementData. No attribute observer is registered here.
        elementData = data;
        editor = EditorHelper.getController(getContext());

        styleManager = new TextStyleManager(elementData);

        hasSpans = TextStyleManager.hasAttributes(elementData);

        DataAttrs attrs = data.getAttrs();

        bindAttrs(attrs);
    }

    public void setUnderLine(boolean underLine) {
        this.underLine = underLine;
        underlineButton.setSelected(underLine);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // Rebinds to the selected element each time the view is shown and drops the observer when
        // it is hidden. With no selection the rebind is skipped.
        super.onVisibilityChanged(changedView, visibility);

        // onVisibilityChanged also fires when an ancestor's visibility changes, and changedView
        // then names that ancestor.
        EditorController controller = EditorHelper.getController(getContext());
        ElementData data = controller.getCurrentElement();
        if (data == null && visibility == View.VISIBLE) {
            return;
        }
        if (visibility == View.VISIBLE) {

            this.elementData = data;

            styleManager = new TextStyleManager(elementData);

            hasSpans = TextStyleManager.hasAttributes(elementData);

            // From here on, edits made elsewhere to this element reach attributeObserver.
            elementData.registerAttributeObserver(attributeObserver);
        } else {
            // On hide, the observer is removed from whichever element is currently held.
            if (elementData != null) {
                elementData.unregisterAttributeObserver(attributeObserver);
            }
        }

    }

    /**
     * Mirrors attribute changes into the controls through the setters only. It never calls
     * changeListener, so applying an outside change does not report it back. The casts expect
     * Boolean values for the flags and a String for alignment.
     */
    private JSONData.AttributeObserver attributeObserver = (model, key, oldValue, newValue) -> {
        if (newValue == null) {
            return;
        }

        if ("fontbold".equals(key)) {

            setBold((Boolean) newValue);

        } else if ("fontitalic".equals(key)) {

            setItalic((Boolean) newValue);

        } else if ("udl".equals(key)) {

            setUnderLine((Boolean) newValue);

        } else if ("textalign".equals(key)) {

            setAlign((String) newValue);

        } else if ("ftsize".equals(key)) {

            // A Float, any other Number, or a numeric String is accepted. An unparsable String or
            // any other type falls back to DEFAULT_FONT_SIZE. For example, "36" gives 36.0 before
            // the ratio is applied.
            float fontSize = DimenConstants.DEFAULT_FONT_SIZE;
            if (newValue instanceof Float) {
                fontSize = (Float) newValue;
            } else if (newValue instanceof Number) {
                fontSize = ((Number) newValue).floatValue();
            } else if (newValue instanceof String) {
                try{
                    fontSize = Float.valueOf((String) newValue);
                } catch (Exception e) {
                    // ignore
                    fontSize = DimenConstants.DEFAULT_FONT_SIZE;
                }
            }

            setFontSize(fontSize);
        }
    };

    /**
     * The value type depends on the key: Integer for "ftsize", Boolean for the style flags, and
     * String for alignment and color.
     */
    public interface AttrChangeListener {
        void onAttrChanged(String attr, Object value);
    }
}
