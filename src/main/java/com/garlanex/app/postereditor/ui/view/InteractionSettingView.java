/*
 * Builds a vertical settings panel for an interactive editor element, with three color rows,
 * setting and animation rows, size buttons and an opacity slider. The color rows share the
 * editor's TextColorPickerBottomView: a tap points the picker's callback at that row, and each
 * pick updates the row's swatch and forwards a color string to the row's ColorChangeListener. The
 * slider maps progress 0–100 to alpha 0–1. Unless replaced, the alpha listener writes "opacity"
 * onto the controller's current element. The show methods switch which sections are visible and
 * set the header; callers swap in behaviour through the setters.
 */
package com.garlanex.app.postereditor.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garlanex.app.R;
import com.garlanex.app.h5editor.ui.view.AnimationPagerBottomView;
import com.garlanex.app.postereditor.data.ElementData;
import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.ui.view.editor.TextColorPickerBottomView;
import com.garlanex.app.postereditor.utils.ColorUtils;
import com.garlanex.app.util.display.DensityUtil;
import com.garlanex.app.view.editor.EditorViewProvider;

public class InteractionSettingView extends LinearLayout {
    private TextView selectionColorText;
    private TextView ticketColorText;
    private TextView buttonColorText;
    private TextView settingText;
    private TextView animateText;
    private ImageButton largerButton;
    private ImageButton smallerButton;

    private View layoutColors;
    private View layoutSettings;
    private View layoutOpacity;
    private TextView alphaText;
    private SeekBar opacitySeekBar;

    /**
     * Receives the picked color already converted to a string by ColorUtils.toColorString.
     */
    public interface ColorChangeListener {
        void onColorChanged(String color);
    }

    /**
     * A no-op default, so a color row can be used before a caller installs its own listener.
     */
    private ColorChangeListener selectionColorListener = color -> {
    };

    private ColorChangeListener ticketColorListener = color -> {
    };

    private ColorChangeListener buttonColorListener = color -> {
    };

    public interface OpacityListener {
        void onAlphaChanged(float alpha);
    }

    /**
     * Default behaviour: fetches the current element on every change, so the value goes to
     * whichever element is current at that moment; it does nothing when there is none.
     */
    private OpacityListener alphaListener = alpha -> {
        ElementData data = EditorHelper.getController(getContext()).getCurrentElement();
        if (data != null) {
            data.setAttribute("opacity", alpha);
        }
    };

    public InteractionSettingView(Context context) {
        this(context, null);
    }

    public InteractionSettingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InteractionSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor chain ends here, so the layout is inflated and wired exactly once per
        // instance.
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's children to this LinearLayout,
        // which the findViewById calls below depend on.
        inflate(getContext(), R.layout.layout_interaction_setting, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        layoutColors = findViewById(R.id.layout_colors);
        layoutSettings = findViewById(R.id.layout_settings);
        layoutOpacity = findViewById(R.id.layout_opacity);
        // Casts assume the layout declares these ids with these widget types; a different type
        // throws ClassCastException here.
        selectionColorText = (TextView) findViewById(R.id.color_selection);
        ticketColorText = (TextView) findViewById(R.id.color_ticket);
        buttonColorText = (TextView) findViewById(R.id.color_button);
        settingText = (TextView) findViewById(R.id.setting);
        animateText = (TextView) findViewById(R.id.animate);
        largerButton = (ImageButton) findViewById(R.id.larger);
        smallerButton = (ImageButton) findViewById(R.id.smaller);
        alphaText = (TextView) findViewById(R.id.tv_alpha);
        opacitySeekBar = (SeekBar) findViewById(R.id.progress);

        // The picker is shared, so each tap replaces its listener; picks then go only to the row
        // tapped last.
        selectionColorText.setOnClickListener(v -> {
            TextColorPickerBottomView view = (TextColorPickerBottomView) EditorViewProvider.from(getContext())
                    .getView(TextColorPickerBottomView.class);
            view.refreshOpacityVisibility();
            view.setColorPickedListener(color -> {
                setRightDrawableColor(selectionColorText, color);
                selectionColorListener.onColorChanged(ColorUtils.toColorString(color));
            });
        });

        ticketColorText.setOnClickListener(v -> {
            TextColorPickerBottomView view = (TextColorPickerBottomView) EditorViewProvider.from(getContext())
                    .getView(TextColorPickerBottomView.class);
            view.refreshOpacityVisibility();
            view.setColorPickedListener(color -> {
                setRightDrawableColor(ticketColorText, color);
                ticketColorListener.onColorChanged(ColorUtils.toColorString(color));
            });
        });

        buttonColorText.setOnClickListener(v -> {
            TextColorPickerBottomView view = (TextColorPickerBottomView) EditorViewProvider.from(getContext())
                    .getView(TextColorPickerBottomView.class);
            view.refreshOpacityVisibility();
            view.setColorPickedListener(color -> {
                setRightDrawableColor(buttonColorText, color);
                buttonColorListener.onColorChanged(ColorUtils.toColorString(color));
            });
        });

        // A default handler; setAnimateClickListener replaces it, since a View keeps only one
        // click listener.
        animateText.setOnClickListener(v -> {
            AnimationPagerBottomView view = (AnimationPagerBottomView) EditorViewProvider.from(getContext())
                    .getView(AnimationPagerBottomView.class);
            view.loadAnimations();
        });

        // setMin exists only from API 26; on older versions the slider's minimum is already 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            opacitySeekBar.setMin(0);
        }
        opacitySeekBar.setMax(100);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are handled, so setProgress from setOpacity does not echo back
                // into the listener. Example: dragging to 45 shows "45" and reports alpha 0.45.
                if (fromUser) {
                    alphaText.setText(String.valueOf(progress));
                    alphaListener.onAlphaChanged(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Initial sync of the slider with the current element's opacity; with no current element
        // the slider keeps its default position.
        ElementData data = EditorHelper.getController(getContext()).getCurrentElement();
        if (data != null) {
            setOpacity(data.getOpacity());
        }
    }

    /**
     * Draws a 24dp square swatch with 2dp corners on the right of the text. Bounds are set by hand
     * because setCompoundDrawables uses the drawable's existing bounds. The other three compound
     * drawables are set to null.
     */
    private void setRightDrawableColor(TextView textView, int color) {
        int size = DensityUtil.dp2px(24);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(DensityUtil.dp2px(2));
        drawable.setSize(size, size);
        drawable.setBounds(0, 0, size, size);
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Hides the colors, size buttons and opacity, and narrows the settings block to half the
     * screen width.
     */
    public void showCarouselSettings() {
        layoutColors.setVisibility(View.GONE);
        largerButton.setVisibility(View.GONE);
        smallerButton.setVisibility(View.GONE);
        // The layout params are edited in place, so requestLayout is what makes the new width take
        // effect.
        layoutSettings.getLayoutParams().width = DensityUtil.getScreenWidth() / 2;
        layoutSettings.requestLayout();
        layoutOpacity.setVisibility(View.GONE);

        setHeader("轮播图组件");
    }

    /**
     * Shows colors and size buttons at full width with opacity hidden.
     */
    public void showVoteSettings() {
        layoutColors.setVisibility(View.VISIBLE);
        largerButton.setVisibility(View.VISIBLE);
        smallerButton.setVisibility(View.VISIBLE);
        layoutSettings.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        layoutSettings.requestLayout();
        layoutOpacity.setVisibility(View.GONE);

        JSONData data = EditorHelper.getController(getContext()).getCurrentElement();
        if (data != null) {
            // The size buttons are enabled only when voteType equals "typeOne"; any other value,
            // or a missing one, disables them. With no current element their enabled state is left
            // unchanged.
            String voteType = data.getAttrs().getStr("voteType");
            boolean enabled = "typeOne".equals(voteType);
            largerButton.setEnabled(enabled);
            smallerButton.setEnabled(enabled);
        }

        setHeader("投票组件");
    }

    /**
     * This full-width layout with size buttons and opacity is also reused by showLinkSettings and
     * showMapSettings.
     */
    public void showPhoneSettings() {
        layoutColors.setVisibility(View.GONE);
        largerButton.setVisibility(View.VISIBLE);
        smallerButton.setVisibility(View.VISIBLE);
        layoutSettings.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        layoutSettings.requestLayout();
        layoutOpacity.setVisibility(View.VISIBLE);

        setHeader("拨号组件");
    }

    public void showLinkSettings() {
        // Applies the phone layout first, then overwrites the header it set; swapping the two
        // calls would leave the phone header showing.
        showPhoneSettings();
        setHeader("链接组件");
    }

    public void showMapSettings() {
        showPhoneSettings();
        setHeader("地图组件");
    }

    /**
     * Same narrow layout as the carousel settings, but with the opacity section visible.
     */
    public void showCountDownSettings() {
        layoutColors.setVisibility(View.GONE);
        largerButton.setVisibility(View.GONE);
        smallerButton.setVisibility(View.GONE);
        layoutSettings.getLayoutParams().width = DensityUtil.getScreenWidth() / 2;
        layoutSettings.requestLayout();
        layoutOpacity.setVisibility(View.VISIBLE);

        setHeader("倒计时组件");
    }

    /**
     * The header view is looked up on each call rather than kept in a field.
     */
    public void setHeader(String title) {
        TextView header = (TextView) findViewById(R.id.header_text);
        header.setText(title);
    }

    public void setLargerClickListener(OnClickListener listener) {
        largerButton.setOnClickListener(listener);
    }

    public void setSmallerClickListener(OnClickListener listener) {
        smallerButton.setOnClickListener(listener);
    }

    /**
     * Updates only the swatch and does not call the ticket listener, so it can show an existing
     * color without reporting a change.
     */
    public void setTicketColor(int color) {
        setRightDrawableColor(ticketColorText, color);
    }

    public void setSelectionColor(int color) {
        setRightDrawableColor(selectionColorText, color);
    }

    public void setButtonColor(int color) {
        setRightDrawableColor(buttonColorText, color);
    }

    public void setSettingClickListener(OnClickListener listener) {
        settingText.setOnClickListener(listener);
    }

    public void setAnimateClickListener(OnClickListener listener) {
        animateText.setOnClickListener(listener);
    }

    /**
     * Replaces the no-op default; a caller-supplied null would be invoked without a check on the
     * next pick.
     */
    public void setTicketColorListener(ColorChangeListener listener) {
        this.ticketColorListener = listener;
    }

    public void setSelectionColorListener(ColorChangeListener listener) {
        this.selectionColorListener = listener;
    }

    public void setButtonColorListener(ColorChangeListener listener) {
        this.buttonColorListener = listener;
    }

    /**
     * Expects opacity in 0–1; the value is truncated to an int, so 0.456 shows "45" and sets
     * progress 45. setProgress here is not a user change, so the alpha listener does not fire.
     */
    public void setOpacity(float opacity) {
        alphaText.setText(String.valueOf((int) (opacity * 100)));
        opacitySeekBar.setProgress((int) (opacity * 100));
    }

    /**
     * Replaces the default that writes opacity onto the current element, so a custom listener must
     * store the value itself if that is still needed.
     */
    public void setOnAlphaChangedListener(OpacityListener listener) {
        this.alphaListener = listener;
    }
}
