/*
 * Builds the bottom panel for styling a selected text element: font, size, bold, italic,
 * underline, alignment, spacing, color, link and entrance animation. The panel loads an element's
 * attributes through setTextData and bindAttrs, and an attribute observer, registered while the
 * panel is visible, keeps its controls in step with later changes. User edits are not written to
 * the element here; each is reported as an attribute name and value through changeListener, except
 * the animation code, which is written straight into the element's attributes. Font sizes are
 * shown relative to the project canvas and converted back to page units before they are reported.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.base.template.bean.Font;
import com.garlanex.app.R;
import com.garlanex.app.config.DimenConstants;
import com.garlanex.app.h5editor.model.LinkInfo;
import com.garlanex.app.h5editor.ui.view.AnimationNoHeaderBottomView;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.editor.insert.LinkInfoProvider;
import com.garlanex.app.postereditor.mission.FontManager;
import com.garlanex.app.postereditor.resource.FontLoader;
import com.garlanex.app.postereditor.utils.ColorUtils;
import com.garlanex.app.video.videoanim.VideoAnimatorConfigBottomView;
import com.garlanex.app.view.editor.EditorViewProvider;

import java.io.IOException;

public class TextSettingBottomView extends LinearLayout {

    /**
     * Alignment values as stored in the "textalign" attribute; the align button cycles through
     * them in the order T, U, V.
     */
    public static final String T = "left";
    public static final String U = "center";
    public static final String V = "right";

    private ImageButton keyboardButton;
    private TextView    wordStyleView;
    private TextView    fontSizeView;

    private LinearLayout normalLayout;
    private ImageButton  boldButton;
    private ImageButton  italicButton;
    private ImageButton  underlineButton;
    private ImageButton  alignButton;
    private ImageButton  intervalButton;
    private FrameLayout  replaceLayout;
    private TextView     replaceView;
    private ImageView    colorView;
    private View         linkView;
    private AnimationNoHeaderBottomView animateView;
    private VideoAnimatorConfigBottomView animatorConfigView;
    BottomTabHeader tabHeader;

    /**
     * Holds the displayed, canvas-relative size, not the raw "ftsize" attribute; setFontSize does
     * the conversion.
     */
    private float     fontSize      = DimenConstants.DEFAULT_FONT_SIZE;
    private boolean   bold          = false;
    private boolean   italic        = false;
    private boolean   underline     = false;
    private boolean   textAutoFit   = false;
    /**
     * Only T, U or V ever reach this field, because setAlign ignores null and unknown values.
     */
    private String    align         = T;
    /**
     * lineInterval and opacity are cached only to seed the spacing and color sub-panels when they
     * open.
     */
    private float     lineInterval  = 1.0f;
    private float     opacity       = 1.0f;
    private boolean   replaceMode;
    /**
     * Most handlers dereference this, so setTextData, or the panel becoming visible with an
     * element selected, must run before the user touches any control.
     */
    private ElementData elementData;
    private int textColor;
    private int linkState = 1;
    private boolean textSizeListenerAdded = false;

    public TextSettingBottomView(@NonNull Context context) {
        this(context, null);
    }

    public TextSettingBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextSettingBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // 显示时监听当前选中元素的属性变化，隐藏时取消监听
        ElementData currentElementData = EditorHelper.getController(getContext()).getCurrentElement();
        // With no selected element, nothing is registered; the observer is still dropped on hide.
        if(currentElementData==null && visibility == VISIBLE){
            return;
        }
        // Showing the panel adopts the controller's current element, replacing whatever
        // setTextData stored.
        if (visibility == VISIBLE) {
            elementData=currentElementData;
            elementData.registerAttributeObserver(attributeObserver);
        } else {
            if (elementData != null) {
                elementData.unregisterAttributeObserver(attributeObserver);
            }
        }

    }




    private void initViews() {
        inflate(getContext(), R.layout.layout_text_setting_bottom, TextSettingBottomView.this);
        setOrientation(VERTICAL);

        keyboardButton = findViewById(R.id.keyboard);
        wordStyleView = findViewById(R.id.wordstyle);
        fontSizeView = findViewById(R.id.textsize);
        normalLayout = findViewById(R.id.normal_layout);
        boldButton = findViewById(R.id.bold);
        italicButton = findViewById(R.id.italic);
        underlineButton = findViewById(R.id.underline);
        alignButton = findViewById(R.id.align);
        intervalButton = findViewById(R.id.interval);
        replaceLayout = findViewById(R.id.replace_layout);
        replaceView = findViewById(R.id.replace);
        colorView = findViewById(R.id.image_color);
        linkView = findViewById(R.id.link);
        animateView = findViewById(R.id.animate_view);
        animatorConfigView = findViewById(R.id.animate_view1);
        animatorConfigView.setOnAnimatorSelectedListener(new VideoAnimatorConfigBottomView.AnimatorSelectListener() {
            @Override
            public void onAnimatorSelected(String code) {
                // The animation code is written straight into the element's attributes rather than
                // passed through changeListener, then previewed at once.
                elementData.getAttrs().set("element_anim", code);
                EditorHelper.getController(getContext()).previewElementAnim();
            }
        });
        animatorConfigView.setOnVisibilityChangedListener(new VideoAnimatorConfigBottomView.VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean shown) {
                EditorHelper.getController(getContext()).showAnimSpeedDialog(shown);
            }
        });
        tabHeader = findViewById(R.id.header_tab);
        keyboardButton.setOnClickListener(view -> {
        });
        wordStyleView.setOnClickListener(view -> showFontPicker());
        fontSizeView.setOnClickListener(view -> {
            // The size sub-panel opens seeded with the canvas-relative size, and each size it
            // reports is scaled back to page units.
            TextSizeBottomView textSizeBottomView = (TextSizeBottomView)EditorViewProvider.from(getContext()).show(TextSizeBottomView.class);
            textSizeBottomView.setFontSize(fontSize);
            textSizeBottomView.setOnFontSizeChangeListener(size -> {
                // baseScale is page width over canvas width, the inverse of the division in
                // setFontSize; a zero result is replaced by 1.
                float baseScale = elementData.getPageData().getPageWidth()/( EditorHelper.getController(getContext()).getProjectData().getCanvasWidth());
                baseScale = baseScale==0?1:baseScale;
                setRealFontSize(size);
                // Rounding up keeps the round trip from shrinking the size; for example, size 24
                // with page width 750 and canvas width 375 gives a scale of 2 and reports 48.
                int realSize = (int) Math.ceil(size * baseScale);
                changeListener.onAttributeChanged("ftsize", realSize);
            });
        });
        boldButton.setOnClickListener(
                view -> {
                    // Each toggle flips the cached flag, updates the button's selected state, then
                    // reports the new value.
                    setBold(!bold);
                    changeListener.onAttributeChanged("fontbold", bold);
                }
        );
        italicButton.setOnClickListener(
                view -> {
                    setItalic(!italic);
                    changeListener.onAttributeChanged("fontitalic", italic);
                }
        );
        underlineButton.setOnClickListener(
                view -> {
                    setUnderLine(!underline);
                    changeListener.onAttributeChanged("udl", underline);
                }
        );
        alignButton.setOnClickListener(view -> {
            // Cycles left, center, right and back to left; the resulting value is reported even if
            // align held none of the three.
            if (T.equals(align)) {
                setAlign(U);
            } else if (U.equals(align)) {
                setAlign(V);
            } else if (V.equals(align)) {
                setAlign(T);
            }
            changeListener.onAttributeChanged("textalign", align);
        });

        intervalButton.setOnClickListener(view -> {
            TextIntervalBottomView textIntervalBottomView = (TextIntervalBottomView)EditorViewProvider.from(getContext()).show(TextIntervalBottomView.class);
            textIntervalBottomView.setInterval(lineInterval);
            textIntervalBottomView.setOnIntervalChangeListener(interval -> {
                // Line height is cached and reported; it is not applied to any widget here.
                setInterval(interval);
                changeListener.onAttributeChanged("lineheight", interval);
            });
            // Letter spacing is only wired up when the controller has a current element; its
            // stored float is truncated to an int for display and reporting.
            JSONData data=  EditorHelper.getController(getContext()).getCurrentElement();
            if(data!=null) {
                textIntervalBottomView.setSpacing((int) data.getAttrs().getFloat("letterSpacing"));
                textIntervalBottomView.setSpacingChangedListener(new TextIntervalBottomView.OnIntervalChangeListener() {
                    @Override
                    public void onIntervalChanged(float spacing) {
                        changeListener.onAttributeChanged("letterSpacing", (int) spacing);
                    }
                });
            }
        });

        colorView.setOnClickListener(view -> {
            TextColorPickerBottomView textColorPickerBottomView =(TextColorPickerBottomView)EditorViewProvider.from(getContext()).show(TextColorPickerBottomView.class);
            // Picked colors are reported as strings made by ColorUtils, while opacity changes are
            // reported separately as "opacity".
            textColorPickerBottomView.setColorPickedListener(color -> changeListener.onAttributeChanged("ftcolor", ColorUtils.toColorString(color)));
            textColorPickerBottomView.setOpacity(opacity);
            textColorPickerBottomView.setAlphaChangedListener(alpha -> changeListener.onAttributeChanged("opacity", alpha));
        });
        linkView.setOnClickListener(view -> {
            // The link panel is shown even when no link info is available, but it gets its data
            // and change listener only when some exists.
            LinkBottomView linkBottomView = (LinkBottomView)EditorViewProvider.from(getContext()).show(LinkBottomView.class);
            EditorController controller = EditorHelper.getController(getContext());
            LinkInfo linkInfo = LinkInfoProvider.getSelectedLinkInfo(getContext());
            if (linkInfo != null) {
                linkBottomView.setLinkInfo(linkInfo, controller.getProjectData().getPageCount());
                linkBottomView.setOnLinkInfoChangedListener(new LinkBottomView.OnLinkInfoChangedListener() {
                    @Override
                    public void onLinkInfoChanged(LinkInfo linkInfo){
                        controller.setLinkInfo(linkInfo);
                    }
                });
            }
        });

        replaceLayout.setOnClickListener(view -> {
        });
        replaceView.setOnClickListener(view -> showFontPicker());

        // The edit tab hands the element to the controller for text editing, then clicks the style
        // tab itself so the header lands back on the style controls.
        tabHeader.addTab("编辑", view -> {
            EditorController controller = EditorHelper.getController(getContext());
            controller.editText(elementData,false);
            tabHeader.onClick(tabHeader.findViewWithTag("样式"));
        }, false);
        tabHeader.addTab("样式", view -> {
            // The style tab shows either the normal controls or the replace layout, chosen by
            // replaceMode, and always hides both animation views.
            if (replaceMode) {
                normalLayout.setVisibility(GONE);
                replaceLayout.setVisibility(VISIBLE);
                animateView.setVisibility(GONE);
                animatorConfigView.setVisibility(GONE);
            } else {
                normalLayout.setVisibility(VISIBLE);
                replaceLayout.setVisibility(GONE);
                animateView.setVisibility(GONE);
                animatorConfigView.setVisibility(GONE);
            }

        }, true);
        tabHeader.addTab("动画", view -> {
            normalLayout.setVisibility(GONE);
            replaceLayout.setVisibility(GONE);
            // Projects of type "new_video" get the configurable animator view; all others get the
            // animation list, which is reloaded on every click of this tab.
            boolean isNewVideo = isNewVideoEditType();
            if (!isNewVideo) {
                animateView.setVisibility(VISIBLE);
                animatorConfigView.setVisibility(GONE);
                animateView.loadAnimations();
            } else {
                animateView.setVisibility(GONE);
                animatorConfigView.setVisibility(VISIBLE);
            }
        }, false);
    }

    public interface AttrChangeListener {
        void onAttributeChanged(String name, Object value);
    }

    /**
     * Starts as a no-op, so until setChangeAttrListener is called, clicks update only this panel's
     * own controls.
     */
    public AttrChangeListener changeListener = (name, value) -> {
        // default do nothing
    };

    public void setChangeAttrListener(AttrChangeListener listener) {
        this.changeListener = listener;
    }


    private boolean isNewVideoEditType() {
        return EditorHelper.getController(getContext()).getProjectData().getType().equals("new_video");
    }

    private boolean isNewVideoType(){
        return "new_video".equals(EditorHelper.getController(getContext()).getProjectData().getType());
    }

    /**
     * Opens the font picker with the fonts the project already uses, and marks as current the
     * label text, which is the font's display name, not its tag.
     */
    public void showFontPicker() {
        TextWordStyleBottomViewTwo textWordStyleBottomViewTwo = (TextWordStyleBottomViewTwo)EditorViewProvider.from(getContext()).show(TextWordStyleBottomViewTwo.class);
        textWordStyleBottomViewTwo.setUpdateFontListener(font -> {
            // The picker hands back a font's id, which goes through the same lookup setFontName
            // does for the "fontTag" attribute.
            setFontName(font.getFontIdNo());
        });
        textWordStyleBottomViewTwo.setCurrentFonts(EditorHelper.getController(getContext()).getUsedFontTags());
        textWordStyleBottomViewTwo.setCurrentFontName(wordStyleView.getText() + "");
    }

    public void setAlign(String align) {
        if (align == null) {
            return;
        }
        switch (align) {
            case T:
                this.align = align;
                alignButton.setImageResource(R.mipmap.ic_bottom_text_align_left);
                break;
            case U:
                this.align = align;
                alignButton.setImageResource(R.mipmap.ic_bottom_text_align_center);
                break;
            case V:
                this.align = align;
                alignButton.setImageResource(R.mipmap.ic_bottom_text_align_right);
                break;
        }
    }

    public void setBold(boolean bold) {
        this.bold = bold;
        boldButton.setSelected(bold);
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
        italicButton.setSelected(italic);
    }

    public void setUnderLine(boolean underline) {
        this.underline = underline;
        underlineButton.setSelected(underline);
    }

    public void setLinkState(int state){
        this.linkState = state;
    }

    /**
     * The tag "default" and an empty or null tag skip the storage lookup and show the system font
     * label with the default typeface.
     */
    public void setFontName(String fontName) {
        FontManager fontManager = new FontManager();
        if("default".equals(fontName) || TextUtils.isEmpty(fontName)){
            wordStyleView.setText("系统字体");
            Typeface typeface = Typeface.DEFAULT;
            wordStyleView.setTypeface(typeface);
            return;
        }
        try {
            // Both outcomes hide the replace layout and clear replaceMode; on failure the font
            // label is left blank.
            fontManager.getFontFromStorageByFontTag(fontName, new FontManager.Callback() {
                @Override
                public void onSuccess(@NonNull Font font) {
                    replaceLayout.setVisibility(GONE);
                    wordStyleView.setText(font.getName());
                    replaceMode = false;
                    Typeface typeface = FontLoader.getTypeface(font);
                    wordStyleView.setTypeface(typeface);
                }

                @Override
                public void onFailed() {
                    replaceLayout.setVisibility(GONE);
                    wordStyleView.setText("");
                    replaceMode = false;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setInterval(float lineInterval) {
        this.lineInterval = lineInterval;
    }

    public void setColorAlpha(float opacity) {
        this.opacity = opacity;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        colorView.setImageDrawable(new ColorDrawable(textColor));
    }

    /**
     * Returns true only for project types "maka", "video" and "new_video", when there is a current
     * page and the element's "groupId" matches no group on that page; the link button is enabled
     * only for "maka". Every other case returns false without touching the link button.
     */
    private boolean updateLinkEnabled(DataAttrs attrs) {
        String editType = EditorHelper.getController(getContext()).getProjectData().getType();
        if ("maka".equals(editType)
                || "video".equals(editType)
                || "new_video".equals(editType)
        ) {
            PageData pdata = EditorHelper.getController(getContext()).getCurrentPage();
            if (pdata != null && pdata.findGroupById(attrs.getInt("groupId")) == null) {
                linkView.setEnabled("video".equals(editType) || "new_video".equals(editType)? false : true);
                return true;
            }

        }
        return false;
    }

    // 接口
    public void setTextData(ElementData ed) {
        // The element must be stored before bindAttrs, since setFontSize reads its page to scale
        // the size.
        elementData = ed;
        DataAttrs attrs=elementData.getAttrs();
        bindAttrs(attrs);
        animatorConfigView.setDefaultPosition(elementData.getAttrs().getStr("element_anim"));
    }

    public void bindAttrs(DataAttrs attrs) {
        EditorController controller = EditorHelper.getController(getContext());
        // The controller's text-size event listener is added only once per panel instance, however
        // many elements get bound.
        if (!textSizeListenerAdded) {
            textSizeListenerAdded = true;
            controller.addEventListener("EVENT_SELECTED_TEXT_SIZE_CHANGE", (key, value) -> {
                float textSize = value.getFloat("text_size");
                setFontSize(textSize);
            });
        }
        setFontSize(attrs.getFloat("ftsize"));
        setBold(attrs.getBool("fontbold", false));
        setItalic(attrs.getBool("fontitalic", false));
        setUnderLine(attrs.getBool("udl", false));
        setAlign(attrs.getStr("textalign"));
        setInterval(attrs.getFloat("lineheight"));
        setColorAlpha(attrs.getFloat("opacity"));
        // setFontName runs after the style flags, so its lookup result sets the font label last.
        setFontName(attrs.getStr("fontTag"));
        // For an ungrouped element in a supported project type, only "maka" shows the link button
        // and the matching interval background; the animation tab is hidden for "new_video". In
        // every other case both the link button and the animation tab are hidden.
        if(updateLinkEnabled(attrs)) {
            boolean isMakaPoster = "maka".equals(EditorHelper.getController(getContext()).getProjectData().getType());
            linkView.setVisibility(isMakaPoster ? View.VISIBLE : View.GONE);
            intervalButton.setBackgroundResource(isMakaPoster ? R.drawable.bg_bottom_text_double_angel : R.drawable.bg_bottom_text_right_corner);
            tabHeader.findViewWithTag("动画").setVisibility(isNewVideoType() ? GONE : VISIBLE);
        }else{
            linkView.setVisibility(GONE);
            tabHeader.findViewWithTag("动画").setVisibility(GONE);
        }
    }

    /**
     * Mirrors outside attribute changes into the controls; a null new value is ignored.
     */
    private JSONData.AttributeObserver attributeObserver = (attrs, key, oldValue, newValue) -> {
        if (newValue == null) {
            return;
        }
        if ("fontbold".equals(key)) {
            setBold((Boolean) newValue);
        } else if ("fontitalic".equals(key)) {
            setItalic((Boolean) newValue);
        }  else if ("udl".equals(key)) {
            setUnderLine((Boolean) newValue);
        } else if ("textalign".equals(key)) {
            setAlign((String) newValue);
        }else if ("ftsize".equals(key)) {
            // "ftsize" may arrive as a Float, another Number or a String; an unparsable string
            // falls back to the default size before it is scaled.
            float fontSize = DimenConstants.DEFAULT_FONT_SIZE;
            if (newValue instanceof Float) {
                fontSize = (float) newValue;
            } else if (newValue instanceof Number) {
                fontSize = ((Number) newValue).floatValue();
            }else if(newValue instanceof String){
                try{
                    fontSize = Float.valueOf((String) newValue);
                }catch (Exception e){
                }
            }
            setFontSize(fontSize);
        }
    };

    /**
     * Converts a stored page-unit size to the canvas-relative size by dividing by page width over
     * canvas width. For example, with page width 750 and canvas width 375, an "ftsize" of 48 shows
     * as 24.
     */
    public  void setFontSize(float fontSizeDom){
        PageData currentPageData = elementData.getPageData();
        float currentWidth = currentPageData.getPageWidth();
        float baseWidth =  EditorHelper.getController(getContext()).getProjectData().getCanvasWidth();

        float base = currentWidth/baseWidth;
        base=base==0?1.0f:base;
        fontSize = fontSizeDom / base;
        // The size is truncated to a whole number, then 0 becomes 1 and anything above 5000
        // becomes 5000; for example, 0.6 shows as 1.
        int fytsize = (int)fontSize;
        fytsize = fytsize==0?1:fytsize;
        fytsize = fytsize>5000?5000:fytsize;
        fontSize = fytsize;
        fontSizeView.setText(String.valueOf(fytsize));
    }

    /**
     * Stores and shows an already canvas-relative size as given, with no scaling or clamping.
     */
    public void setRealFontSize(int size){
        this.fontSize =size;
        fontSizeView.setText(""+size);
    }
}
