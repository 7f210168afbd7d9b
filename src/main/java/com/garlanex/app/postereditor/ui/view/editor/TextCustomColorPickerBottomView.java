/*
 * Bottom panel for choosing a custom text colour and its opacity. Picks from the colour panel go
 * straight to the custom-colour listener, while the seek bar's 0 to 100 position is divided by 100
 * and passed to the alpha listener as a fraction. Each time the view becomes visible it asks the
 * editor controller whether the selected element sits in a group on the current page, and hides
 * the opacity row if so. The back button either returns through the editor view provider or, in
 * edit-text mode, removes this view from its parent.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.data.JSONData;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.postereditor.editor.EditorController;
import com.garlanex.app.view.editor.ColorPanelView;
import com.garlanex.app.view.editor.EditorViewProvider;

import java.text.DecimalFormat;

/**
 * 文本颜色调整底栏
 */

public class TextCustomColorPickerBottomView extends ConstraintLayout implements EditorViewProvider.BottomPanelListener {
    private ColorPanelView colorPanel;
    private View backButton;
    private TextView alphaText;
    private SeekBar alphaSeekBar;

    /**
     * When true, back detaches this view instead of navigating, and the opacity row is always
     * shown.
     */
    private boolean editTextMode;
    TextColorPickerBottomView.AlphaChangedListener alphaChangedListener;
    private int originalColor;
    /**
     * No-op default, so colour picks made before a listener is set are simply dropped.
     */
    private OnCustomColorChangedListener customColorListener = v1 -> {};

    public TextCustomColorPickerBottomView(@NonNull Context context) {
        this(context, null);
    }

    public TextCustomColorPickerBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextCustomColorPickerBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_text_custom_color_picker_bottom, this);
        backButton = findViewById(R.id.back);
        colorPanel = findViewById(R.id.panel);
        backButton.setOnClickListener(v -> {
            if(!editTextMode) {
                EditorViewProvider.from(getContext()).goBack();
            }else {
                ((ViewGroup) getParent()).removeView(this);
            }
        });
        colorPanel.setSelectListener(color -> {
            customColorListener.onColorChanged(color);
        });

        alphaText = findViewById(R.id.tv_alpha);
        alphaSeekBar = findViewById(R.id.progress);
        // setMin exists only from API 26; on older releases the minimum is already 0, so both
        // cases give the range 0 to 100.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) alphaSeekBar.setMin(0);
        alphaSeekBar.setMax(100);
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are forwarded, so the programmatic setProgress in setOpacity
                // does not echo back to the listener; for example progress 65 is reported as 0.65.
                if (fromUser) {
                    alphaText.setText(String.valueOf(progress));
                    alphaChangedListener.onAlphaChanged(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Returns false only when the selected element's groupId attribute matches a group on the
     * current page; with no page or no selection the row stays visible.
     */
    private boolean shouldShowAlpha() {
        if(editTextMode) return true;
        EditorController controller = EditorHelper.getController(getContext());
        PageData pageData = controller.getCurrentPage();
        if (pageData == null) return true;
        JSONData selected = controller.getCurrentElement();
        if (selected == null) return true;
        int groupId = selected.getAttrs().getInt("groupId");
        if (pageData.findGroupById(groupId) != null) return false;
        return true;
    }


    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Guards against visibility callbacks that arrive before initView has assigned the fields.
        if (alphaSeekBar != null && alphaText != null) {
            if (visibility == View.VISIBLE) {
                updateAlphaVisibility();
            }
        }
    }

    /**
     * Public so callers can refresh the opacity row when the selection changes while the panel is
     * already showing; it reads fresh controller state on each call.
     */
    public void updateAlphaVisibility() {
        boolean showAlpha = shouldShowAlpha();
        alphaSeekBar.setVisibility(showAlpha ? View.VISIBLE : View.GONE);
        alphaText.setVisibility(showAlpha ? View.VISIBLE : View.GONE);
        findViewById(R.id.image_alpha).setVisibility(showAlpha ? View.VISIBLE : View.GONE);
    }

    public void setAlphaChangedListener(TextColorPickerBottomView.AlphaChangedListener alphaChangedListener) {
        this.alphaChangedListener = alphaChangedListener;
    }

    public void setEditText(boolean editText) {
        this.editTextMode = editText;
    }

    public void setOnCustomColorChangedListener(OnCustomColorChangedListener listener) {
        customColorListener = listener;
    }

    /**
     * Takes a 0 to 1 fraction and truncates it to a percentage, so 0.657 shows and sets 65.
     */
    public void setOpacity(float opacity) {
        DecimalFormat myformat = new DecimalFormat("0.0");
        alphaText.setText(String.valueOf(((int) (opacity * 100))));
        alphaSeekBar.setProgress((int) (opacity * 100));
    }

    public void setOriginalColor(int originalColor) {
        this.originalColor = originalColor;
        colorPanel.setColor(originalColor,false);
    }

    public interface OnCustomColorChangedListener {
        void onColorChanged(int color);
    }

}
