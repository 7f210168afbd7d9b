/*
 * A bottom panel with two title tabs, opacity and animation, that swaps between an opacity slider
 * and an animation list. At construction it reads the editor's edit type to decide whether the
 * animation tab appears and which highlight color to use. The slider works in whole percent from 0
 * to 100 and reports alpha from 0.0 to 1.0 to an OpacityChangeListener, but only for user drags.
 * setOpacity pushes a value back into the slider without calling that listener. A listener must be
 * set before the user can drag, because the drag handler calls it directly.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garlanex.app.R;
import com.garlanex.app.h5editor.ui.view.AnimationNoHeaderBottomView;
import com.garlanex.app.postereditor.editor.base.EditorHelper;
import com.garlanex.app.view.editor.EditorViewProvider;

import java.text.DecimalFormat;

public class GroupSettingBottomView extends FrameLayout {

    private TabTextView opacityTitle, animateTitle;
    private AnimationNoHeaderBottomView layoutAnimation;

    public GroupSettingBottomView(Context context) {
        super(context);
        initView();
    }

    private View layoutOpacity;


    public GroupSettingBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GroupSettingBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private SeekBar progressBar;
    private TextView alphaText;
    private OpacityChangeListener alphaListener;

    public void setAlphaChangedListener(OpacityChangeListener alphaListener) {
        this.alphaListener = alphaListener;
    }

    /**
     * Converts alpha to percent by truncating. For example, 0.5 gives 50 and 0.567 gives 56. The
     * same number goes into both the label and the slider. setProgress here is not from the user,
     * so the change handler does not call alphaListener.
     */
    public void setOpacity(float alpha) {
        DecimalFormat format = new DecimalFormat("0.0");
        int progress = (int) (alpha * 100);
        alphaText.setText(String.valueOf(progress));
        progressBar.setProgress(progress);
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_opacity_setting, this);
        opacityTitle = findViewById(R.id.opacity_title);
        animateTitle = findViewById(R.id.animate_title);
        layoutOpacity = findViewById(R.id.layout_opacity);
        layoutAnimation = findViewById(R.id.layout_animation);
        // Animations are loaded once, at construction, whether or not the animation tab is later
        // shown.
        layoutAnimation.loadAnimations();
        // Each tab handler shows its own layout, hides the other, and flips both tab highlights.
        // It then calls update(true) on the EditorViewProvider for this context.
        opacityTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutOpacity.setVisibility(View.VISIBLE);
                layoutAnimation.setVisibility(View.GONE);
                opacityTitle.setIsShow(true);
                animateTitle.setIsShow(false);
                EditorViewProvider.get(getContext()).update(true);
            }
        });
        animateTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutOpacity.setVisibility(View.GONE);
                layoutAnimation.setVisibility(View.VISIBLE);
                animateTitle.setIsShow(true);
                opacityTitle.setIsShow(false);
                EditorViewProvider.get(getContext()).update(true);
            }
        });
        // Only the values "maka" and "poster" change the defaults. For "maka", the animation tab
        // shows, both tabs use light blue, and opacity starts highlighted. For "poster", the
        // animation tab is hidden and opacity is not highlighted. Any other type keeps the
        // layout's own settings.
        String editType = EditorHelper.getController(getContext()).getEditorModel().getEditType();
        if ("maka".equals(editType)) {
            animateTitle.setVisibility(View.VISIBLE);
            int color = ContextCompat.getColor(getContext(), R.color.light_blue);
            opacityTitle.setOnShowColor(color);
            animateTitle.setOnShowColor(color);
            opacityTitle.setIsShow(true);
        } else if ("poster".equals(editType)) {
            animateTitle.setVisibility(GONE);
            opacityTitle.setIsShow(false);
        }
        progressBar = (SeekBar) findViewById(R.id.progress);
        alphaText = (TextView) findViewById(R.id.tv_alpha);
        // SeekBar.setMin exists only from API 26. On older devices the minimum is the platform
        // default of 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            progressBar.setMin(0);
        }
        // With a maximum of 100, progress reads as a percent. For example, a drag to 37 reports
        // 0.37f.
        progressBar.setMax(100);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This guard ignores programmatic changes, such as those from setOpacity, so they
                // do not echo back to the listener.
                if (fromUser) {
                    DecimalFormat format = new DecimalFormat("0.0");
                    alphaText.setText(String.valueOf(progress));
                    alphaListener.onAlphaChanged(progress / 100.0F);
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
     * Receives the new alpha as progress divided by 100, in the range 0.0 to 1.0.
     */
    public interface OpacityChangeListener {
        void onAlphaChanged(float alpha);
    }
}
