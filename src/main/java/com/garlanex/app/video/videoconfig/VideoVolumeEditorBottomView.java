/*
 * Panel with a seek bar from which the user sets an element's volume. setView loads the element
 * and turns its volume attribute (a float, 1 by default) into a percentage on the bar. Every
 * progress change updates the number label and the mute or sound icon. Only changes made by the
 * user's hand are written back to the element's attributes, as a fraction rounded to two decimals.
 * The panel swallows all touches that reach it.
 */
package com.garlanex.app.video.videoconfig;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.data.ElementData;

import java.math.BigDecimal;

public class VideoVolumeEditorBottomView extends LinearLayout {

    private Context context;
    private SeekBar volumeSeekBar;
    private TextView volumeValue;
    private ImageView volumeIcon;
    private ElementData element;

    public VideoVolumeEditorBottomView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Must run before the user can drag the bar, because the listener writes into element.
     * Example: a stored 0.75 becomes progress 75.
     */
    public void setView(ElementData elementData){
        element=elementData;
        int volume=(int)(element.getAttrs().getFloat("volume",1)*100);
        // setProgress fires onProgressChanged with fromUser false, so the label and icon update
        // but nothing is written back.
        volumeSeekBar.setProgress(volume);
    }

    public VideoVolumeEditorBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoVolumeEditorBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LinearLayout.inflate(this.context, R.layout.layout_video_volume_editor_bottom, this);
        findViews();
        setListeners();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the panel, so taps on its empty areas do not fall
        // through to the views behind it.
        return true;
    }

    private void setListeners() {
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                volumeValue.setText(String.valueOf(progress));
                // A progress of 0 shows the closed-volume icon; any other value shows the open
                // one.
                volumeIcon.setImageResource(progress == 0 ? R.drawable.ic_volume_close : R.drawable.ic_volume_open);
                if(fromUser){
                    // Example: progress 33 gives 0.33f, and progress 100 gives 1.0f.
                    float volume=new BigDecimal((progress*1f)/100f).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();//float保留两位小数
                    element.getAttrs().set("volume",volume);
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

    private void findViews() {
        volumeSeekBar = findViewById(R.id.sb_volume);
        volumeValue = findViewById(R.id.tv_volume_value);
        volumeIcon = findViewById(R.id.iv_volume_icon);
    }
}
