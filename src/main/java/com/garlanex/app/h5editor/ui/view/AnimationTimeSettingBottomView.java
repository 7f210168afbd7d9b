/*
 * Bottom panel with two sliders for an animation's duration and delay, each stepping from 0 to 10
 * seconds in tenths. Callers fill it with setTitle, setAnimationTime and setDelayTime and register
 * listeners. A drag reports milliseconds on every move and calls onTrackingStopped when the finger
 * lifts.
 */
package com.garlanex.app.h5editor.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garlanex.app.R;
import com.garlanex.app.view.editor.EditorViewProvider;

import java.text.DecimalFormat;

public class AnimationTimeSettingBottomView extends LinearLayout implements EditorViewProvider.BottomPanelListener {

    private View backView;
    private SeekBar animationSeekBar;
    private SeekBar delaySeekBar;
    private TextView animationTimeText;
    private TextView delayTimeText;
    private TextView titleText;

    /**
     * These default no-op listeners make slider events harmless until a caller registers its own.
     */
    private OnAnimationChangedListener animationListener = new OnAnimationChangedListener() {
        @Override
        public void onTrackingStopped() {

        }

        @Override
        public void onAnimationChanged(long time) {

        }
    };
    private OnDelayChangedListener delayListener = new OnDelayChangedListener() {
        @Override
        public void onTrackingStopped() {

        }

        @Override
        public void onDelayChanged(long time) {

        }
    };

    public interface OnAnimationChangedListener {
        void onTrackingStopped();

        void onAnimationChanged(long time);
    }

    public interface OnDelayChangedListener {
        void onTrackingStopped();

        void onDelayChanged(long time);
    }

    public AnimationTimeSettingBottomView(Context context) {
        this(context, null);
    }

    public AnimationTimeSettingBottomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationTimeSettingBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_animation_time_setting, this);
        setOrientation(VERTICAL);
        backView = findViewById(org.opencv.R.id.back);
        backView.setOnClickListener(v -> EditorViewProvider.from(getContext()).back());
        animationSeekBar = findViewById(R.id.progress_anim);
        delaySeekBar = findViewById(R.id.progress_delay);
        animationTimeText = findViewById(R.id.tv_anim_time);
        delayTimeText = findViewById(R.id.tv_delay_time);
        titleText = findViewById(R.id.title);
        // setMin needs API 26, and below that the minimum is already 0, so both sliders cover 0 to
        // 100 either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            animationSeekBar.setMin(0);
        }
        // Each step is 0.1 s, so 100 steps cover 10 seconds.
        animationSeekBar.setMax(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            delaySeekBar.setMin(0);
        }
        delaySeekBar.setMax(100);
        animationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are forwarded, so the setProgress calls in the setters do not
                // fire the listener. At progress 25 the label reads 2.5s and 2500 ms is reported.
                if (fromUser) {
                    DecimalFormat df = new DecimalFormat("0.0");
                    animationTimeText.setText(df.format(progress / 10f) + "s");
                    animationListener.onAnimationChanged(progress * 100);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Fires once per drag; the caller uses it to save the final value instead of
                // writing on every move.
                animationListener.onTrackingStopped();
            }
        });

        delaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    DecimalFormat df = new DecimalFormat("0.0");
                    delayTimeText.setText(df.format(progress / 10f) + "s");
                    delayListener.onDelayChanged(progress * 100L);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                delayListener.onTrackingStopped();
            }
        });
    }

    /**
     * Takes milliseconds: 1500 shows 1.5s and moves the slider to step 15. Above 10000 ms the
     * label still shows the full value, while SeekBar clamps the thumb at 100.
     */
    public void setAnimationTime(long time) {
        DecimalFormat df = new DecimalFormat("0.0");
        animationTimeText.setText(df.format(time / 1000f) + "s");
        animationSeekBar.setProgress((int) time / 100);
    }

    /**
     * Same mapping as setAnimationTime, applied to the delay slider; 300 ms shows 0.3s at step 3.
     */
    public void setDelayTime(long time) {
        DecimalFormat df = new DecimalFormat("0.0");
        delayTimeText.setText(df.format(time / 1000f) + "s");
        delaySeekBar.setProgress((int) (time / 100));
    }

    /**
     * Replaces the current listener, so only the most recently registered one receives slider
     * events.
     */
    public void setOnAnimationTimeChangedListener(OnAnimationChangedListener listener) {
        animationListener = listener;
    }

    public void setOnDelayTimeChangedListener(OnDelayChangedListener listener) {
        delayListener = listener;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

}
