/*
 * Lets the user pick a text color from a fixed preset palette, a list of recent colors stored in
 * SharedPreferences, an optional brand palette fetched from the server, or a custom picker panel,
 * and sets opacity with a 0–100 seek bar. Chosen colors go to colorPickedListener, and opacity
 * goes to alphaChangedListener scaled to 0..1. The selection handlers share currentColor and
 * recentColors. Preset and custom picks add to the recent list, which is capped at ten entries and
 * written back as a comma-joined string. setEditText switches the panel to text-edit mode: it
 * hides header controls and installs a different preset handler that only appends colors not yet
 * in the recent list. Brand colors appear only when a config flag is on and the user is in a team.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.editor.text.ColorPickerView;
import com.garlanex.app.postereditor.model.BrandColor;
import com.garlanex.app.util.config.MakaConfigUtils;
import com.garlanex.app.util.event.DisposableUtils;
import com.garlanex.app.util.http.transformer.HttpResultTransformer;
import com.garlanex.app.util.http.observer.HttpObserver;
import com.garlanex.app.view.editor.EditorViewProvider;
import com.garlanex.user.data.user.DefaultUserRepo;

import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 编辑器文字编辑界面——选择颜色的路由界面。
 */
public class TextColorPickerBottomView extends ConstraintLayout implements EditorViewProvider.BottomPanelListener {


    public interface ColorPickedListener {
        void onColorPicked(int color);
    }

    public interface AlphaChangedListener {
        void onAlphaChanged(float alpha);
    }

    private static final String PREF_KEY_COLOR = "KEY_COLOR";
    private static final String PREF_NAME_COLORS = "SVG_COLORS";
    /**
     * ARGB ints passed to the preset palette; the handler installed in initViews compares a tapped
     * color against the last entry.
     */
    private static final int[] PRESET_COLORS = {-1, -463969, -13162, -27500, -25662, -2585857, -4485377, -6442753, -5971201,
            -4854066, -8815223, -10969, -23999, -1225138, -1555580, -4044545, -7189505, -12885505, -13916673, -12264803,
            -13816270, -7897269, -7641538, -5690067, -5490843, -8570465, -9947213, -14861388, -13995372, -13463185};

    private Disposable disposable;
    private ColorPickerView colorPicker;
    private ColorPickerView latestColorPicker;
    private ColorPickerView brandColorPicker;
    private TextView brandLabel;
    private TextView customButton;
    private TextView alphaText;
    private TextView latestLabel;
    private SeekBar opacitySeekBar;
    private NestedScrollView scrollView;
    private int currentColor;
    private boolean editMode;
    /**
     * Ordered oldest first; LimitSizeQueue drops entries from the head once there are more than
     * ten.
     */
    private LinkedList<Integer> recentColors = new LimitSizeQueue<>();
    private List<Integer> brandColors = new ArrayList<>();
    /**
     * No-op defaults let the handlers call both listeners without null checks before a caller sets
     * its own.
     */
    private ColorPickedListener colorPickedListener = color -> {};
    private AlphaChangedListener alphaChangedListener = alpha -> {};


    public TextColorPickerBottomView(@NonNull Context context) {
        this(context, null);
    }

    public TextColorPickerBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextColorPickerBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_text_color_picker_bottom, this);
        scrollView = findViewById(R.id.text_color_scrollview);

        latestLabel = findViewById(R.id.tv_color_latest);
        brandColorPicker = findViewById(R.id.brandColorPicker);
        brandLabel = findViewById(R.id.tv_color_brand);
        colorPicker = findViewById(R.id.colorPicker);
        colorPicker.setColors(PRESET_COLORS);
        colorPicker.setHasShadow(false);
        // The lambda reads latestColorPicker only when a color is tapped, by which point it has
        // been assigned below.
        colorPicker.setOnSelectColorListener(color -> {
            // In edit mode, tapping the last preset hands off to customClickListener and does not
            // report a color.
            if (color == PRESET_COLORS[PRESET_COLORS.length - 1] && editMode) {
                customClickListener.onCustomClick(colorPicker);
            } else {
                if (!editMode) {
                    // Outside edit mode, a color already in the list is moved to the end.
                    recentColors.remove(Integer.valueOf(color));
                    // For example, with recent [A, B, C], picking B gives [A, C, B]; picking a new
                    // D when ten colors are stored drops the oldest from the head.
                    recentColors.add(color);

                    latestColorPicker.setColors(recentColors);

                    if (recentColors.isEmpty()) {
                        latestColorPicker.setVisibility(GONE);
                        latestLabel.setVisibility(GONE);
                    } else {
                        latestColorPicker.setVisibility(VISIBLE);
                        latestLabel.setVisibility(VISIBLE);
                    }
                }

                colorPickedListener.onColorPicked(color);
                latestColorPicker.setSelectedColor(color);
                currentColor = color;
                saveRecentColors(recentColors);

                // Reapplies the current seek bar value so the alpha listener receives the opacity
                // alongside each new color.
                setAlpha(opacitySeekBar.getProgress());
            }
        });

        latestColorPicker = findViewById(R.id.latestColorPicker);
        // Fills recentColors from preferences before the recent palette is given its colors and
        // before its visibility is decided.
        getLatestColors();
        latestColorPicker.setColors(recentColors);
        if (recentColors.isEmpty()) {
            latestColorPicker.setVisibility(GONE);
            latestLabel.setVisibility(GONE);
        } else {
            latestColorPicker.setVisibility(VISIBLE);
            latestLabel.setVisibility(VISIBLE);
        }
        latestColorPicker.setHasShadow(false);
        // Choosing a recent color only reports and selects it; the recent list is neither
        // reordered nor saved.
        latestColorPicker.setOnSelectColorListener(color -> {
            colorPickedListener.onColorPicked(color);
            colorPicker.setSelectedColor(color);
            currentColor = color;
        });

        customButton = findViewById(R.id.tv_custom);
        customButton.setOnClickListener(v -> showCustomPicker());

        alphaText = findViewById(R.id.tv_alpha);
        opacitySeekBar = findViewById(R.id.progress);
        // setMin exists only from API 26; the range is 0 to 100 either way because 0 is the
        // default minimum.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            opacitySeekBar.setMin(0);
        }
        opacitySeekBar.setMax(100);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are forwarded, so setProgress calls from setOpacity or the
                // custom picker do not raise a second alpha event here.
                if (fromUser) {
                    DecimalFormat df = new DecimalFormat("0.0");
                    alphaText.setText(String.valueOf(progress));
                    alphaChangedListener.onAlphaChanged(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        getBrandColor();

    }

    /**
     * Opens the custom picker panel through EditorViewProvider, seeds it with the current color
     * and opacity, and routes its color and alpha changes back into this panel's state and
     * listeners.
     */
    private void showCustomPicker() {
        TextCustomColorPickerBottomView pickerBottomView = (TextCustomColorPickerBottomView) EditorViewProvider.get(getContext()).show(TextCustomColorPickerBottomView.class);
        pickerBottomView.setOriginalColor(currentColor);
        pickerBottomView.setOnCustomColorChangedListener(color -> {
            currentColor = color;
            if (!editMode) {
                // Outside edit mode the custom color is appended without removing an earlier copy,
                // then trimmed to the size limit like any other add.
                recentColors.add(color);
                latestColorPicker.setColors(recentColors);
                if (recentColors.isEmpty()) {
                    latestColorPicker.setVisibility(GONE);
                    latestLabel.setVisibility(GONE);
                } else {
                    latestColorPicker.setVisibility(VISIBLE);
                    latestLabel.setVisibility(VISIBLE);
                }
                latestColorPicker.setSelectedColor(color);
            }
            colorPicker.setSelectedColor(color);
            colorPickedListener.onColorPicked(color);
            saveRecentColors(recentColors);

            setAlpha(opacitySeekBar.getProgress());
        });

        pickerBottomView.setAlphaChangedListener(alpha -> {
            // Converts the 0..1 alpha back to a seek bar value by truncation, e.g. 0.5 becomes 50,
            // and keeps the label and the bar in step before passing the value on.
            alphaText.setText(String.valueOf((int) (alpha * 100)));
            opacitySeekBar.setProgress((int) (alpha * 100));
            alphaChangedListener.onAlphaChanged(alpha);
        });
        pickerBottomView.setOpacity((float) (opacitySeekBar.getProgress() * 1.0 / 100));
    }

    /**
     * Each brand value is parsed with Color.parseColor and appended to brandColors in response
     * order; an empty or null response changes nothing. The palette is revealed only when the
     * config flag and team membership both hold.
     */
    private void getBrandColor() {
        MakaApplicationLike.getHttpApi().getBrandColors()
                .compose(new HttpResultTransformer())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<BrandColor.BrandColorBean>() {
                    @Override
                    public void next(BrandColor.BrandColorBean brandColorBean) {
                        if (brandColorBean == null) {
                            return;
                        }
                        if (brandColorBean.brand_colors == null || brandColorBean.brand_colors.size() == 0) {
                            return;
                        }
                        for (BrandColor brandColor : brandColorBean.brand_colors) {
                            int color = Color.parseColor(brandColor.getValue());
                            brandColors.add(color);
                        }
                        if (MakaConfigUtils.getBoolean("vip_strengthen_monthly_price") && DefaultUserRepo.getInstance().isInTeam()) {
                            showBrandColors();
                        }
                    }

                    @Override
                    public void error(@NotNull Throwable e) {

                    }

                    @Override
                    public void completed() {

                    }

                    @Override
                    public void subscribe(@NotNull Disposable d) {
                        disposable = d;
                    }
                });
    }

    /**
     * 获取最近使用的颜色
     */
    private void getLatestColors() {
        // Clears first so that reading again does not duplicate entries.
        recentColors.clear();
        SharedPreferences spf = MakaApplicationLike.getAppContext().getSharedPreferences(PREF_NAME_COLORS, Context.MODE_PRIVATE);
        String colorsStr = spf.getString(PREF_KEY_COLOR, "");
        String[] colorsArr = colorsStr.split(",");
        if (colorsArr.length > 0) {
            // Entries are read from first to last, so the in-memory order matches the stored
            // order.
            for (int i = 0; i < colorsArr.length; i++) {
                try {
                    // A stored entry that is not an integer throws NumberFormatException, which is
                    // logged and skipped, so the remaining entries are still loaded.
                    int color = Integer.valueOf(colorsArr[i]);
                    recentColors.add(color);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DisposableUtils.dispose(disposable);
    }

    /**
     * Returns until initViews has assigned the views it needs. Whenever this view or an ancestor
     * becomes visible, the opacity row is rechecked. Nested scrolling is on only while both this
     * view and its parent are visible.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (opacitySeekBar == null || alphaText == null || scrollView == null) {
            return;
        }
        if (visibility == VISIBLE) {
            refreshOpacityVisibility();
        }
        if (changedView == this) {
            scrollView.setNestedScrollingEnabled(visibility == VISIBLE);
        }
        if (changedView == getParent()) {
            if (visibility == GONE) {
                scrollView.setNestedScrollingEnabled(false);
            } else if (visibility == VISIBLE) {
                if (getVisibility() == VISIBLE) {
                    scrollView.setNestedScrollingEnabled(true);
                }
            }
        }
    }

    /**
     * An int overload distinct from View.setAlpha(float): it does not change this view's
     * transparency, and only updates the label and reports progress / 100, e.g. 40 becomes 0.4.
     */
    private void setAlpha(int alpha) {
        alphaText.setText(String.valueOf(alpha));
        alphaChangedListener.onAlphaChanged(alpha / 100f);
    }

    public int getCurrentColor() {
        return currentColor;
    }

    public void setAlphaChangedListener(AlphaChangedListener listener) {
        alphaChangedListener = listener;
    }

    public void hideHeader() {
        findViewById(R.id.header).setVisibility(GONE);
        findViewById(R.id.line).setVisibility(GONE);
        findViewById(R.id.hide).setVisibility(GONE);
    }

    /**
     * Recomputes whether the seek bar, its label and the alpha icon appear, using
     * shouldShowOpacity.
     */
    public void refreshOpacityVisibility() {
        boolean show = shouldShowOpacity();

        opacitySeekBar.setVisibility(show ? VISIBLE : GONE);
        alphaText.setVisibility(show ? VISIBLE : GONE);
        findViewById(R.id.image_alpha).setVisibility(show ? VISIBLE : GONE);
    }

    private boolean shouldShowOpacity() {
        boolean show = true;

        /* 文字编辑状态不用判断 */
        if (editMode) {
            return true;
        }

        /* 块内不显示 */
        EditorController controller = EditorHelper.getController(getContext());

        PageData editePageData = controller.getCurrentPage();
        if (editePageData != null) {
            JSONData editJSONData = controller.getCurrentElement();
            if (editJSONData != null) {
                // The current element's groupId attribute is looked up among the current page's
                // groups; a match hides the opacity controls.
                if (editePageData.findGroupById(editJSONData.getAttrs().getInt("groupId")) != null) {
                    show = false;
                }
            }
        }

        return show;
    }

    public void setColorPickedListener(ColorPickedListener listener) {
        colorPickedListener = listener;
    }

    /**
     * 保存最近使用的颜色
     *
     * @param colors {@link TextColorPickerBottomView#recentColors}
     */
    private void saveRecentColors(List<Integer> colors) {
        StringBuilder strBuilder = new StringBuilder();
        for (int i = 0; i < colors.size(); i++) {
            strBuilder.append(colors.get(i));
            if (i < colors.size() - 1) {
                strBuilder.append(",");
            }
        }
        if (strBuilder.length() > 0) {
            String joinedColors = strBuilder.toString();
            SharedPreferences sp = MakaApplicationLike.getAppContext().getSharedPreferences(PREF_NAME_COLORS, Context.MODE_PRIVATE);
            sp.edit().putString(PREF_KEY_COLOR, joinedColors).apply();
        }
    }

    /**
     * Besides hiding the header controls, turning edit mode on replaces the preset handler from
     * initViews; turning it off only restores those views and keeps whichever handler is
     * installed.
     */
    public void setEditText(boolean editText) {
        editMode = editText;
        colorPicker.setEditText(editText);
        findViewById(R.id.line).setVisibility(editText ? GONE : VISIBLE);
        findViewById(R.id.header).setVisibility(editText ? GONE : VISIBLE);
        findViewById(R.id.tv_custom).setVisibility(editText ? GONE : VISIBLE);
        findViewById(R.id.hide).setVisibility(editText ? GONE : VISIBLE);
        if (editMode) {
            colorPicker.setEditText(false);
            colorPicker.setColors(PRESET_COLORS);
            colorPicker.setHasShadow(false);
            colorPicker.setOnSelectColorListener(color -> {
                // In edit mode a color already in the recent list keeps its position rather than
                // moving to the end.
                if (!recentColors.contains(color)) {
                    recentColors.add(color);
                    latestColorPicker.setColors(recentColors);
                    if (recentColors.isEmpty()) {
                        latestColorPicker.setVisibility(GONE);
                        latestLabel.setVisibility(GONE);
                    } else {
                        latestColorPicker.setVisibility(VISIBLE);
                        latestLabel.setVisibility(VISIBLE);
                    }
                }
                colorPickedListener.onColorPicked(color);
                latestColorPicker.setSelectedColor(color);
                currentColor = color;
                saveRecentColors(recentColors);
                setAlpha(opacitySeekBar.getProgress());
            });
        }
    }

    /**
     * Sets the label and the bar from a 0..1 value by truncation, e.g. 0.25 gives 25, without
     * notifying alphaChangedListener.
     */
    public void setOpacity(float opacity) {
        DecimalFormat df = new DecimalFormat("0.0");
        alphaText.setText(String.valueOf((int) (opacity * 100)));
        opacitySeekBar.setProgress((int) (opacity * 100));
    }

    public void setOnCustomClickListener(CustomClickListener listener) {
        customClickListener = listener;
    }

    private CustomClickListener customClickListener;

    public interface CustomClickListener {
        void onCustomClick(View v);
    }

    /**
     * Sets the opacity controls directly, without the group check in shouldShowOpacity; the next
     * time the view becomes visible, refreshOpacityVisibility runs and recomputes them.
     */
    public void setShowOpacity(boolean showOpacity) {
        View imageAlpha = findViewById(R.id.image_alpha);
        if (showOpacity) {
            alphaText.setVisibility(VISIBLE);
            opacitySeekBar.setVisibility(VISIBLE);
            imageAlpha.setVisibility(VISIBLE);
        } else {
            alphaText.setVisibility(GONE);
            opacitySeekBar.setVisibility(GONE);
            imageAlpha.setVisibility(GONE);
        }
    }

    private void showBrandColors() {
        brandLabel.setVisibility(VISIBLE);
        brandColorPicker.setVisibility(VISIBLE);
        brandColorPicker.setColors(brandColors);
        brandColorPicker.setHasShadow(false);
        // A brand pick marks the color as selected in all three palettes and updates currentColor,
        // but is not added to the recent list or saved.
        brandColorPicker.setOnSelectColorListener(color -> {
            colorPickedListener.onColorPicked(color);
            colorPicker.setSelectedColor(color);
            brandColorPicker.setSelectedColor(color);
            latestColorPicker.setSelectedColor(color);
            currentColor = color;
        });
    }


    /**
     * A LinkedList whose add(E) removes from the head until size is at most the limit (10 by
     * default) and then returns true.
     */
    public static class LimitSizeQueue<E> extends LinkedList<E> {
        private int mLimit = 10;

        public LimitSizeQueue() {
        }

        public LimitSizeQueue(int limit) {
            mLimit = limit;
        }

        @Override
        public boolean add(E e) {
            super.add(e);
            while (size() > mLimit) {
                poll();
            }
            return true;
        }
    }

}
