/*
 * A bottom panel with a slider running from 0 to 100 and a number label, which reports the slider
 * position to a listener as a fraction from 0 to 1. The constructor inflates the layout and binds
 * the child views through ButterKnife. After that, setName fills the tab header and name label,
 * and setValue moves the slider and label to a given fraction. Only drags by the user reach the
 * listener, so values set in code are never echoed back.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garlanex.app.R;

import java.text.DecimalFormat;

public class ProgressBottomView extends FrameLayout{

    @BindView(R.id.header)
    BottomTabHeader header;

    @BindView(R.id.image_alpha)
    TextView nameTx;
    @BindView(R.id.progress)
    SeekBar progress;
    @BindView(R.id.tv_alpha)
    TextView tvAlpha;
    @BindView(R.id.layout_opacity)
    LinearLayout layoutOpacity;
    private ProgressChangedListener progressListener;

    public ProgressBottomView(@NonNull Context context) {
        this(context, null);
    }

    public ProgressBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){

        inflate(getContext(), R.layout.layout_opacity_bottom,this);
        ButterKnife.bind(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // SeekBar.setMin exists only from API 26; on older versions the minimum is already 0.
            progress.setMin(0);
        }
        progress.setMax(100);
        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                // setValue's setProgress also lands here, but with fromUser false, so it is
                // skipped.
                if (fromUser) {
                    DecimalFormat df = new DecimalFormat("0.0");
                    tvAlpha.setText(String.valueOf(progressValue));
                    // There is no null check, so setProgressChangedListener must be called before
                    // the user can drag. For example, progress 35 is reported as 0.35f.
                    progressListener.onValueChanged((float) progressValue/100);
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

    public void setName(String name) {
        // The header is cleared first, so repeated calls leave one tab instead of adding more.
        header.clearTabs();
        header.addTab(name, null, false);
        nameTx.setText(name);
    }

    public interface ProgressChangedListener {
        void onValueChanged(float value);
    }
    public void setProgressChangedListener(ProgressChangedListener listener){
        progressListener = listener;
    }
    public void setValue(float value) {
            DecimalFormat df = new DecimalFormat("0.0");
            // The cast truncates instead of rounding, so 0.357 shows and sets 35 on both the label
            // and the slider.
            tvAlpha.setText(String.valueOf((int)(value * 100)));
            progress.setProgress((int)(value * 100));
    }

    public void resetHeader() {
        header.showHeaderLine();
    }
}
