/*
 * A bottom panel for picking an opacity: a seek bar running 0 to 100 with a text label showing the
 * whole-number value. User drags are turned into a float from 0 to 1 and passed to the listener,
 * while setOpacity pushes a float back into both controls without calling the listener, because
 * onProgressChanged only forwards changes made by the user.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garlanex.app.R;

import java.text.DecimalFormat;

public class ImageAlphaBottomView extends LinearLayout {

    private TextView alphaText;
    private SeekBar seekBar;
    /**
     * Starts as a no-op lambda so onProgressChanged can call it before any listener is set.
     */
    private OnAlphaChangedListener alphaListener = alpha -> {
    };

    public ImageAlphaBottomView(Context context) {
        this(context, null);
    }

    public ImageAlphaBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageAlphaBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is inflated into this view first, so the findViewById calls below can find
        // tv_alpha and progress.
        inflate(getContext(), R.layout.layout_image_alpha_bottom, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        alphaText = (TextView) findViewById(R.id.tv_alpha);
        seekBar = (SeekBar) findViewById(R.id.progress);

        // setMin exists only from API 26; on older devices the minimum is already 0, so the range
        // is 0 to 100 on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            seekBar.setMin(0);
        }
        seekBar.setMax(100);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress from setOpacity also lands here with fromUser false, which keeps
                // programmatic updates from reaching the listener.
                if (fromUser) {
                    DecimalFormat format = new DecimalFormat("0.0");
                    alphaText.setText(String.valueOf(progress));
                    // Progress maps linearly onto 0 to 1, for example progress 37 gives 0.37f.
                    alphaListener.onAlphaChanged(progress / 100.0f);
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

    public void setOnAlphaChangedListener(OnAlphaChangedListener listener) {
        this.alphaListener = listener;
    }

    /**
     * The float is scaled by 100 and truncated, for example 0.5f gives 50 and 0.289f gives 28, and
     * the same value goes to both the label and the seek bar so they stay in step.
     */
    public void setOpacity(float alpha) {
        DecimalFormat format = new DecimalFormat("0.0");

        alphaText.setText(String.valueOf((int) (alpha * 100)));
        seekBar.setProgress((int) (alpha * 100));
    }

    public interface OnAlphaChangedListener {
        void onAlphaChanged(float alpha);
    }
}
