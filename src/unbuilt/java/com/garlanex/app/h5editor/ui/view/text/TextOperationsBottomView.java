/*
 * Provides the bottom toolbar for a selected text element. Each button opens a sub-panel through
 * EditorViewProvider and wires a listener that writes attributes through the editor controller.
 * When the element has span styles, the same change is also applied to every span through
 * TextStyleManager, saved, and announced with notifyDataChange. Becoming visible binds the current
 * element, caches its size, opacity, font name and line spacing, and registers a size observer;
 * becoming hidden unregisters that observer. A banner advertisement is requested at construction,
 * and its subscription is disposed when the view is detached.
 */
package com.garlanex.app.h5editor.ui.view.text;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.base.log.EventTracker;
import com.common.base.net.ResponseObserver;
import com.common.base.template.bean.Font;
import com.common.base.utils.RxSchedulers;
import com.common.net.ApiClient;
import com.garlanex.app.R;
import com.garlanex.app.SampleApplication;
import com.garlanex.app.config.DimenConstants;
import com.garlanex.app.h5editor.model.LinkInfo;
import com.garlanex.app.postereditor.data.DataAttrs;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.editor.insert.LinkInfoProvider;
import com.garlanex.app.postereditor.editor.text.EditorTextSpan;
import com.garlanex.app.postereditor.editor.text.TextStyleManager;
import com.garlanex.app.postereditor.mission.FontManager;
import com.garlanex.app.postereditor.model.EditorModel;
import com.garlanex.app.postereditor.ui.view.editor.LinkBottomView;
import com.garlanex.app.postereditor.ui.view.editor.ProgressBottomView;
import com.garlanex.app.postereditor.ui.view.editor.TextColorPickerBottomView;
import com.garlanex.app.postereditor.ui.view.editor.TextIntervalBottomView;
import com.garlanex.app.postereditor.ui.view.editor.TextSizeBottomView;
import com.garlanex.app.postereditor.ui.view.editor.TextWordStyleBottomViewTwo;
import com.garlanex.app.postereditor.utils.ColorUtils;
import com.garlanex.app.postereditor.utils.EditorTracker;
import com.garlanex.app.store.ui.activity.CommonWebViewActivity;
import com.garlanex.app.view.editor.EditorViewProvider;
import com.garlanex.store.bean.Advertising;
import com.garlanex.store.data.dialog.DialogService;
import com.garlanex.store.utils.ShareImageUtils;

import io.reactivex.disposables.Disposable;

import stats.core.event.EventReporter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TextOperationsBottomView extends FrameLayout {

    /**
     * Null until setEditorController or setTextData runs, so toolbar clicks that use it need one
     * of those calls first.
     */
    EditorController editorController;
    private ElementData elementData;
    private TextStyleManager styleManager;
    private String fontName;
    /**
     * True when the element carries per-span styles; font, color and size changes then also
     * rewrite every span.
     */
    private boolean spanStyleEnabled = false;
    /**
     * Cached values that seed the sub-panels; fontSize is kept in the editor model's scale, not
     * the page's.
     */
    private float fontSize = DimenConstants.DEFAULT_FONT_SIZE, opacity = 1f, lineSpacing = 1f;
    /**
     * Guards applyAttrs so the controller event listener is registered only on the first call.
     */
    private boolean textSizeListenerAdded = false;

    private TextView fontSizeText;
    // Keeps the displayed font size in sync when the element's "ftsize" attribute changes
    private JSONData.AttributeObserver fontSizeObserver = (dataAttrs, key, oldValue, newValue) -> {
        // Ignores changes to any key other than "ftsize", and changes that have no previous value.
        if (oldValue == null || !"ftsize".equals(key)) {
            return;
        }
        // Accepts Float, any Number, or a numeric String; an unparsable string falls back to the
        // default size.
        float progress = DimenConstants.DEFAULT_FONT_SIZE;
        if (oldValue instanceof Float) {
            progress = (float) oldValue;
        } else if (oldValue instanceof Number) {
            progress = ((Number) oldValue).floatValue();
        } else if (oldValue instanceof String) {
            try {
                progress = Float.valueOf((String) oldValue);
            } catch (Exception ignored) {
            }
        }
        setFontSize(progress);
    };

    public TextOperationsBottomView(@NonNull Context context) {
        this(context, null);
    }

    public TextOperationsBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so every instance inflates its layout and starts
     * the advertisement request.
     */
    public TextOperationsBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        loadAdvertisement();
    }

    /**
     * A single shared listener serves every toolbar button and dispatches on the view id.
     */
    private void initViews() {
        inflate(getContext(), R.layout.editor_text_operations_bottom_view, this);
        findViewById(R.id.edit).setOnClickListener(toolbarClickListener);
        findViewById(R.id.font).setOnClickListener(toolbarClickListener);
        findViewById(R.id.color).setOnClickListener(toolbarClickListener);
        findViewById(R.id.size).setOnClickListener(toolbarClickListener);
        findViewById(R.id.style).setOnClickListener(toolbarClickListener);
        findViewById(R.id.align).setOnClickListener(toolbarClickListener);
        findViewById(R.id.space).setOnClickListener(toolbarClickListener);
        findViewById(R.id.alpha).setOnClickListener(toolbarClickListener);
        findViewById(R.id.animation).setOnClickListener(toolbarClickListener);
        findViewById(R.id.link).setOnClickListener(toolbarClickListener);
        findViewById(R.id.advertise).setOnClickListener(toolbarClickListener);
        fontSizeText = findViewById(R.id.size_tv);
    }

    /**
     * Only ever makes the animation and link buttons visible and never hides them; other edit
     * types keep whatever visibility the layout gives.
     */
    private void updateVisibilityByEditType() {
        String type = EditorHelper.getController(getContext()).getEditorModel().getEditType();
        if ("maka".equals(type) || "video".equals(type)
                || "new_video".equals(type)) {
            findViewById(R.id.animation).setVisibility(View.VISIBLE);
        }
        if ("maka".equals(type)) {
            findViewById(R.id.link).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposes the advertisement request so its callback cannot touch this view once it has
        // left the window.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // With nothing selected, showing the view registers nothing.
        ElementData data = EditorHelper.getController(getContext()).getCurrentElement();
        // Returning here also skips the registration below, which would otherwise dereference a
        // null element.
        if (data == null && visibility == View.VISIBLE) {
            return;
        }
        if (visibility == View.VISIBLE) {
            elementData = data;
            // Rebuilds the style manager for the current selection, because the selected element
            // can change between showings.
            styleManager = new TextStyleManager(elementData);
            spanStyleEnabled = TextStyleManager.hasSpanStyle(elementData);
            elementData.registerAttributeObserver(fontSizeObserver);
            setTextData(elementData);
        } else if (elementData != null) {
            // Removes the observer from the element bound at the last showing, so one hidden panel
            // leaves no listener behind.
            elementData.unregisterAttributeObserver(fontSizeObserver);
        }
    }

    /**
     * Also refreshes which edit-type-specific buttons are shown, so call it once the editor model
     * is available.
     */
    public void setEditorController(@NonNull EditorController controller) {
        editorController = controller;
        updateVisibilityByEditType();
    }


    /**
     * An empty tag or "default" gets a fixed system-font label. Any other tag is resolved through
     * FontManager's callback, which leaves an empty name on failure. An IOException is only
     * printed and leaves fontName as it was.
     */
    public void setFontName(String fontTag) {
        FontManager font = new FontManager();
        if (TextUtils.isEmpty(fontTag) || "default".equals(fontTag)) {
            fontName = "系统字体";
        } else {
            try {
                font.getFontFromStorageByFontTag(fontTag, new FontManager.Callback() {
                    @Override
                    public void onSuccess(Font font) {
                        fontName = font.getName();
                    }

                    @Override
                    public void onFailed() {
                        fontName = "";
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires elementData to be bound, since the scale comes from its page.
     */
    public void setFontSize(float fontSize) {
        // Convert from the page's scale to the editor model's scale
        float scale = elementData.getPageData().getPageWidth() / EditorHelper.getController(getContext()).getEditorModel().getPageWidth();
        // A zero ratio, for example from a zero page width, is treated as 1 so the size passes
        // through unscaled.
        scale = scale == 0 ? 1 : scale;
        this.fontSize = fontSize / scale;
        // Truncates to an int and clamps to the range 1 to 5000; for example 0.4 shows as 1 and
        // 7200 shows as 5000.
        int size = (int) this.fontSize;
        if (size == 0) {
            size = 1;
        }
        if (size > 5000) {
            size = 5000;
        }
        fontSizeText.setText(String.valueOf(size));
        // The cached size is the clamped integer, so the size panel opens at the same value the
        // label shows.
        this.fontSize = size;
    }


    private OnClickListener toolbarClickListener = v -> {
        switch (v.getId()) {
            case R.id.edit: {
                // Opens the element editor for the controller's current element without the second
                // option enabled, then records the click.
                EditorHelper.getController(getContext()).editElement(editorController.getCurrentElement(), false);
                EditorTracker.getInstance().trackEditClick();
                break;
            }
            case R.id.font: {
                TextWordStyleBottomViewTwo view = EditorViewProvider.from(getContext()).show(TextWordStyleBottomViewTwo.class);
                // The chosen font's id is fed back through setFontName so the cached name matches
                // the next time the font panel opens.
                view.setUpdateFontListener(font -> {
                    setFontName(font.getFontIdNo());
                    // The font id is pushed into each span only when span styles exist.
                    if (spanStyleEnabled) {
                        for (EditorTextSpan span : styleManager.getSpans()) {
                            span.setFontId(font.getFontIdNo());
                        }
                        styleManager.saveAttributes();
                        elementData.notifyDataChange();
                    }
                    // The tracking event is sent only when an editor model is present, and carries
                    // the font link and the work's local id.
                    EditorModel editorModel = EditorHelper.getController(getContext()).getEditorModel();
                    if (editorModel != null) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("font_url", font.getLink());
                        params.put("works_id", editorModel.getLocalId());
                        EventTracker.with(SampleApplication.getInstance()).onEvent("edit_font", params);
                    }
                });
                // The panel receives the fonts already used in the document along with the
                // currently cached name.
                view.setCurrentFonts(EditorHelper.getController(getContext()).getUsedFontTags());
                view.setCurrentFontName(fontName);
                break;
            }
            case R.id.color: {
                TextColorPickerBottomView view = EditorViewProvider.from(getContext()).show(TextColorPickerBottomView.class);
                view.setColorPickedListener(color -> {
                    // The element-level color is always written; span colors are overwritten as
                    // well only when span styles are enabled.
                    editorController.setAttribute("ftcolor", ColorUtils.toColorString(color));
                    if (spanStyleEnabled) {
                        for (EditorTextSpan span : styleManager.getSpans()) {
                            span.setTextColor(color);
                        }
                        styleManager.saveAttributes();
                        elementData.notifyDataChange();
                    }
                });
                view.setOpacity(opacity);
                view.setAlphaChangedListener(alpha -> editorController.setAttribute("opacity", alpha));
                break;
            }
            case R.id.size: {
                TextSizeBottomView view = EditorViewProvider.from(getContext()).show(TextSizeBottomView.class);
                // The panel starts from the cached size, which is in editor-model scale.
                view.setFontSize(fontSize);
                view.setOnFontSizeChangeListener(size -> {
                    // Converts the chosen size back to page scale, the inverse of setFontSize.
                    // Example: size 24.5 with scale 2 gives ceil(49.0) = 49 for "ftsize".
                    float scale = elementData.getPageData().getPageWidth() / EditorHelper.getController(getContext()).getEditorModel().getPageWidth();
                    scale = scale == 0 ? 1 : scale;
                    // The label and cache keep the unscaled value, while the attribute and spans
                    // get the rounded-up page-scale value.
                    fontSize = size;
                    fontSizeText.setText("" + size);
                    int fontSize = (int) Math.ceil(size * scale);
                    editorController.setAttribute("ftsize", fontSize);

                    // Spans receive the same page-scale integer as the element attribute, so both
                    // stay consistent.
                    if (spanStyleEnabled) {
                        for (EditorTextSpan span : styleManager.getSpans()) {
                            span.setTextSize(fontSize);
                        }
                        styleManager.saveAttributes();
                        elementData.notifyDataChange();
                    }
                });
                break;
            }
            case R.id.style: {
                TextStyleBottomView view = EditorViewProvider.from(getContext()).show(TextStyleBottomView.class);
                // The style panel reads the bound element directly rather than any cached field.
                view.setData(elementData);
                break;
            }
            case R.id.align: {
                TextAlignBottomView view = EditorViewProvider.from(getContext()).show(TextAlignBottomView.class);
                // Passes the raw "textalign" string of the bound element to preselect the
                // alignment.
                view.setAlign(elementData.getAttrs().getStr("textalign"));
                break;
            }
            case R.id.space: {
                TextIntervalBottomView view = EditorViewProvider.from(getContext()).show(TextIntervalBottomView.class);
                // Line spacing goes through the cached field and the "lineheight" attribute.
                // Letter spacing is read from and written to the controller's current element
                // instead.
                view.setInterval(lineSpacing);
                view.setOnIntervalChangeListener(l -> {
                    lineSpacing = l;
                    editorController.setAttribute("lineheight", l);
                });
                JSONData data = EditorHelper.getController(getContext()).getCurrentElement();
                if (data != null) {
                    // The stored float letter spacing is truncated to an int for the panel, and
                    // changes are sent back as ints.
                    view.setSpacing((int) data.getAttrs().getFloat("letterSpacing"));
                    view.setSpacingChangedListener(l -> {
                        EditorHelper.getController(getContext()).setLetterSpacing(l.intValue());
                    });
                }
                break;
            }
            case R.id.alpha: {
                ProgressBottomView view = EditorViewProvider.from(getContext()).show(ProgressBottomView.class);
                view.setName("透明度");
                // The cached opacity seeds the panel, and each change updates both the cache and
                // the "opacity" attribute.
                view.setValue(opacity);
                view.setProgressChangedListener(alpha -> {
                    opacity = alpha;
                    editorController.setAttribute("opacity", alpha);
                });
                break;
            }
            case R.id.animation: {
                EditorTracker.getInstance().trackAnimationClick();
                // The "new_video" edit type gets the video animation panel bound to the current
                // element; every other type loads the common animation list.
                if (isNewVideoEdit()) {
                    TextVideoAnimationBottomView view = EditorViewProvider.from(getContext()).show(TextVideoAnimationBottomView.class);
                    view.setTextData(editorController.getCurrentElement());
                } else {
                    TextCommonAnimationBottomView view = EditorViewProvider.from(getContext()).show(TextCommonAnimationBottomView.class);
                    view.loadAnimations();
                }
                break;
            }
            case R.id.link: {
                EditorTracker.getInstance().trackLinkClick();
                LinkBottomView view = EditorViewProvider.from(getContext()).show(LinkBottomView.class);
                // Without link info the panel is still shown, but no data or change listener is
                // attached.
                LinkInfo linkInfo = LinkInfoProvider.getLinkInfo(getContext());
                if (linkInfo != null) {
                    view.setLinkInfo(linkInfo, editorController.getDocument().getPageCount());
                    view.setOnLinkInfoChangedListener(info -> {
                        editorController.setLinkInfo(info);
                        return null;
                    });
                }
                break;
            }
            case R.id.advertise: {
                // Resolves a local path for the share logo drawable, used as the share image of
                // the opened page.
                String imageTitle = ShareImageUtils.getDrawablePath(getContext(), R.drawable.ic_share_logo);
                // Clicks do nothing until an advertisement with a non-empty jump URL has been
                // loaded.
                if (this.advertisement != null && !TextUtils.isEmpty(this.advertisement.getJumpUrl())) {
                    CommonWebViewActivity.open(this.getContext(), this.advertisement.getJumpUrl(), false, this.advertisement.getName(),
                            this.getResources().getString(R.string.share_url_title), this.getResources().getString(R.string.share_url_desc), imageTitle, false);
                    Map<String, Object> positionMap = new HashMap<>();
                    positionMap.put("position", "editor");
                    // Reports the entry click with the same "editor" position used for the view
                    // event.
                    EventReporter.report("material_package_entry_click", positionMap, new int[0]);
                }
                break;
            }
            default: {
                break;
            }
        }
    };

    /**
     * Rebinds the element and controller without touching the attribute observer, then refreshes
     * the cached values from its attributes.
     */
    public void setTextData(ElementData data) {
        elementData = data;
        editorController = EditorHelper.getController(getContext());
        styleManager = new TextStyleManager(elementData);
        spanStyleEnabled = TextStyleManager.hasSpanStyle(elementData);
        DataAttrs attrs = data.getAttrs();
        applyAttrs(attrs);
    }

    private Disposable disposable;

    private Advertising.AdvertisementsBean.AdvertisementListBean advertisement;

    /**
     * Requests the "app_editor_banner" slot, doing the network work on the io scheduler and
     * delivering the result on the main thread.
     */
    private void loadAdvertisement() {
        ApiClient.getInstance().create(DialogService.class).getAdvertising("app_editor_banner")
                .compose(RxSchedulers.ioToMain()).subscribe(new ResponseObserver<Advertising>() {
            @Override
            public void onNext(Advertising advertising) {
                // Nothing is shown unless the first advertisement group holds at least one entry.
                if (advertising.getAdvertisements() == null || advertising.getAdvertisements().isEmpty()
                        || advertising.getAdvertisements().get(0).getAdvertisementList() == null
                        || advertising.getAdvertisements().get(0).getAdvertisementList().isEmpty()) {
                    return;
                }
                // Only the first entry of the first group is used; it is kept for the click
                // handler.
                advertisement = advertising.getAdvertisements().get(0).getAdvertisementList().get(0);
                ImageView imageView = findViewById(R.id.iv_advertise);
                com.bumptech.glide.Glide.with(getContext()).load(advertisement.getUrl()).into(imageView);
                TextView tvName = findViewById(R.id.tv_advertise);
                tvName.setText(advertisement.getName());
                // The button is revealed only after its image and name are filled, then a view
                // event is reported.
                findViewById(R.id.advertise).setVisibility(VISIBLE);
                Map<String, Object> positionMap = new HashMap<>();
                positionMap.put("position", "editor");
                EventReporter.report("material_package_entry_view", positionMap, new int[0]);
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Holds the subscription so onDetachedFromWindow can cancel it.
                disposable = d;
            }

            @Override
            public void onFailure(Throwable error) {

            }
        });
    }

    /**
     * Checked at click time against the controller's current edit type.
     */
    private boolean isNewVideoEdit() {
        return "new_video".equals(EditorHelper.getController(getContext()).getEditorModel().getEditType());
    }

    public void applyAttrs(DataAttrs attrs) {
        // Text size changes for the selection, raised by the controller, also refresh the size
        // label. The listener is registered once; nothing in this class removes it.
        if (!textSizeListenerAdded) {
            textSizeListenerAdded = true;
            EditorHelper.getController(getContext()).registerEventListener("EVENT_SELECTED_TEXT_SIZE_CHANGE",
                    (tag, data) -> setFontSize(data.getFloat("text_size")));
        }
        // setFontSize runs after elementData has been bound by the caller, because it needs the
        // element's page to compute the scale.
        setFontSize(attrs.getFloat("ftsize"));
        opacity = attrs.getFloat("opacity");
        // The font name may be filled in later by the FontManager callback rather than during this
        // call.
        setFontName(attrs.getStr("fontTag"));
        lineSpacing = attrs.getFloat("lineheight");
    }

}
