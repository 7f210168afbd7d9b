/*
 * Builds a vertical settings panel for a form component from a layout, with rows for text color,
 * border color, form items, settings and animation. The two color rows each open the shared color
 * picker, paint the picked color as a swatch beside the row, and pass the color as a string to a
 * listener the owner sets; the owner can also preset both swatches. Clicks on the items, settings
 * and animation rows go to click listeners the owner supplies. The animation row also has a
 * default action that opens the animation panel.
 */
package com.garlanex.app.postereditor.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garlanex.app.R;
import com.garlanex.app.h5editor.ui.view.AnimationPagerBottomView;
import com.garlanex.app.postereditor.ui.view.editor.TextColorPickerBottomView;
import com.garlanex.app.postereditor.utils.ColorUtils;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.view.editor.EditorViewProvider;

/**
 * 表单底部设置
 */
public class FormSettingBottomView extends LinearLayout {

  private TextView colorText;
  private TextView colorBounds;
  private TextView formItems;
  private TextView setting;
  private TextView animate;

  /**
   * Default no-op listeners, so picking a color before the owner sets a listener does nothing
   * instead of failing on null.
   */
  private InteractionSettingView.ColorChangeListener colorTextListener = s -> {
  };
  private InteractionSettingView.ColorChangeListener colorBoundsListener = s -> {
  };

  public FormSettingBottomView(Context context) {
    this(context, null);
  }

  public FormSettingBottomView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FormSettingBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    // Children are inflated into this view before the lookups below, which search this view's own
    // tree.
    inflate(getContext(), R.layout.layout_form_setting_bottom, this);

    setOrientation(VERTICAL);

    colorText = findViewById(R.id.color_text);
    colorBounds = findViewById(R.id.color_bounds);
    formItems = findViewById(R.id.form_items);
    setting = findViewById(R.id.setting);
    animate = findViewById(R.id.animate);
    TextView headerText = findViewById(R.id.header_text);
    headerText.setText("表单组件");

    // Each click registers a fresh callback on the picker, which first updates this row's swatch
    // and then reports the color as a string to colorTextListener.
    colorText.setOnClickListener(view -> {
      TextColorPickerBottomView pickerBottomView = EditorViewProvider.of(getContext()).show(TextColorPickerBottomView.class);
      pickerBottomView.refreshOpacityVisibility();
      pickerBottomView.setColorPickedListener(color -> {
        setRightDrawableColor(colorText, color);
        colorTextListener.onColorChanged(ColorUtils.toColorString(color));
      });
    });
    colorBounds.setOnClickListener(view -> {
      TextColorPickerBottomView pickerBottomView = EditorViewProvider.of(getContext()).show(TextColorPickerBottomView.class);
      pickerBottomView.refreshOpacityVisibility();
      pickerBottomView.setColorPickedListener(color -> {
        setRightDrawableColor(colorBounds, color);
        colorBoundsListener.onColorChanged(ColorUtils.toColorString(color));
      });
    });
    // Default action only; setAnimateClickListener replaces it, since a view keeps just one click
    // listener.
    animate.setOnClickListener(view -> {
      AnimationPagerBottomView container = EditorViewProvider.of(getContext()).show(AnimationPagerBottomView.class);
      container.loadAnimations();
    });
  }

  private void setRightDrawableColor(TextView textView, int textColor) {
    // Builds a 24dp square with 2dp rounded corners, filled with the color, and places it at the
    // right end of the text.
    int drawableSize = DensityUtil.dpToPx(24.f);

    GradientDrawable drawable = new GradientDrawable();
    drawable.setColor(textColor);
    drawable.setCornerRadius(DensityUtil.dpToPx(2.f));
    drawable.setSize(drawableSize, drawableSize);
    // Explicit bounds are needed because setCompoundDrawables draws with the drawable's current
    // bounds, unlike the variant that applies intrinsic bounds; without them the swatch would have
    // zero size.
    drawable.setBounds(0, 0, drawableSize, drawableSize);

    textView.setCompoundDrawables(null, null, drawable, null);
  }

  /**
   * Presets the swatch without notifying colorTextListener.
   */
  public void setTextColor(int textColor) {
    setRightDrawableColor(colorText, textColor);
  }

  public void setBoundsColor(int boundsColor) {
    setRightDrawableColor(colorBounds, boundsColor);
  }

  /**
   * Replaces the listener rather than adding one; the callbacks in init read this field when a
   * color is picked, so the change also applies to a picker opened earlier.
   */
  public void setColorTextChangeListener(InteractionSettingView.ColorChangeListener l) {
    colorTextListener = l;
  }

  public void setColorBoundsChangeListener(InteractionSettingView.ColorChangeListener l) {
    colorBoundsListener = l;
  }

  public void setFormItemClickListener(OnClickListener l) {
    formItems.setOnClickListener(l);
  }

  public void setSettingClickListener(OnClickListener l) {
    setting.setOnClickListener(l);
  }

  public void setAnimateClickListener(OnClickListener l) {
    animate.setOnClickListener(l);
  }
}
