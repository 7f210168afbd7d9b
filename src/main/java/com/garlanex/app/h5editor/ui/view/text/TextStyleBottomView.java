/*
 * A bottom panel with bold, italic and underline toggles for a text element. Each click updates
 * the local flag and button, then writes the attribute straight to the EditorController. Bold and
 * italic clicks also rewrite every span's style code and save it when the element has span
 * attributes. setData binds an element, moves the attribute observer onto it, and loads the three
 * flags. The observer keeps the buttons in step with edits made elsewhere. Before setData,
 * hasSpans is false, so clicks only reach the controller.
 */
package com.garlanex.app.h5editor.ui.view.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.editor.text.EditorTextSpan;
import com.garlanex.app.postereditor.editor.text.TextStyleManager;
import com.garlanex.app.postereditor.ui.view.editor.BottomTabHeader;

import java.util.List;

/**
 * 文本样式（加粗，斜体，下划线）
 *
 */
public class TextStyleBottomView extends FrameLayout {

    private ImageButton boldButton;
    private ImageButton italicButton;
    private ImageButton underlineButton;

    private boolean bold = false;
    private boolean italic = false;
    private boolean underLine = false;

    /**
     * The element whose observer is registered. setData unregisters from it before switching to
     * another element.
     */
    private ElementData elementData;

    private EditorController editor;

    private TextStyleManager styleManager;

    /**
     * Set in setData from TextStyleManager.hasAttributes. It decides whether bold and italic
     * changes are also applied per span.
     */
    private boolean hasSpans = false;

    public TextStyleBottomView(@NonNull Context context) {
        this(context, null);
    }

    public TextStyleBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextStyleBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();

    }

    public void initView() {
        inflate(getContext(), R.layout.layout_text_style, this);
        // The header gets a single tab titled "字形".
        BottomTabHeader header = (BottomTabHeader) findViewById(R.id.header);
        header.addTab("字形", null, false);
        boldButton = findViewById(R.id.bold);
        italicButton = findViewById(R.id.italic);
        underlineButton = findViewById(R.id.underline);

        // The controller is fetched once here and used by every click.
        editor = EditorHelper.getController(getContext());

        boldButton.setOnClickListener(v -> {

            // The flag flips before it is written, so the controller receives the new state.
            setBold(!bold);
            editor.setAttribute("fontbold", bold);

            if (hasSpans) {
                List<EditorTextSpan> spans = styleManager.getSpans();
                // The style code is 0 for plain, 1 for bold, 2 for italic and 3 for both. Bold on
                // with italic on gives 3.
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
            editor.setAttribute("fontitalic", italic);

            if (hasSpans) {
                List<EditorTextSpan> spans = styleManager.getSpans();
                // Recomputed from both flags, so turning italic off while bold is set gives 1.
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
            setUnderLine(!underLine);
            // Underline goes only to the controller. Span styles are not touched.
            editor.setAttribute("udl", underLine);
        });
    }

    public void setBold(boolean bold) {
        this.bold = bold;
        boldButton.setSelected(bold);
    }

    public void setData(ElementData data) {
        // The observer follows only the element shown, so it leaves the one shown before.
        if (elementData != null) {
            elementData.unregisterAttributeObserver(attributeObserver);
        }
        elementData = data;

        // A fresh manager tracks the spans of the newly bound element.
        styleManager = new TextStyleManager(elementData);

        hasSpans = TextStyleManager.hasAttributes(elementData);

        // Registration comes before the flags are loaded, and the setters below do not fire the
        // observer, since they do not write attributes.
        elementData.registerAttributeObserver(attributeObserver);

        DataAttrs attrs = data.getAttrs();

        // 加粗
        setBold(attrs.getBool("fontbold", false));
        // 斜体
        setItalic(attrs.getBool("fontitalic", false));
        // 下划线
        setUnderLine(attrs.getBool("udl", false));
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
        italicButton.setSelected(italic);
    }

    public void setUnderLine(boolean underLine) {
        this.underLine = underLine;
        underlineButton.setSelected(underLine);
    }

    /**
     * Updates the buttons only through the setters, without writing back to the controller, so a
     * change never loops back. A null value is ignored, and the three keys expect Boolean values.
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

        }
    };

}
