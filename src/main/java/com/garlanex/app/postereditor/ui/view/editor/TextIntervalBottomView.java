/*
 * Bottom panel with two sliders: a multiplier kept in tenths from 0.1 to 4.0, and a percentage
 * from 0 to 200. A user drag updates that slider's label and notifies its listener, whereas
 * setInterval and setSpacing only refresh the label and position, so callers can show current
 * values without triggering a change. setFromEdit hides the title and hide controls when the panel
 * is used from edit mode.
 */
package com.garlanex.app.postereditor.ui.view.editor;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garlanex.app.R;
import com.garlanex.app.view.editor.EditorViewProvider;

/**
 * 文本间距调整底栏
 */

public class TextIntervalBottomView extends ConstraintLayout implements EditorViewProvider.BottomPanelListener {
    private SeekBar intervalSeekBar;
    private TextView intervalText;
    private SeekBar spacingSeekBar;
    private TextView spacingText;
    /**
     * No-op defaults, so drags made before listeners are set are ignored.
     */
    private OnIntervalChangeListener intervalListener = interval -> {};
    private OnIntervalChangeListener spacingListener = interval -> {};
    private String intervalLabel;
    private String spacingLabel;
    private boolean fromEdit;

    public TextIntervalBottomView(@NonNull Context context) {
        this(context, null);
    }

    public TextIntervalBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextIntervalBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_text_interval_bottom, this);
        intervalSeekBar = findViewById(R.id.progress);
        intervalText = findViewById(R.id.interval);
        intervalSeekBar.setMax(40);
        // On API levels below 26 the minimum stays 0, which is why the drag handler clamps
        // progress up to 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) intervalSeekBar.setMin(1);
        intervalText.setText("");
        intervalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress 15 becomes 1.5, and progress 0 becomes 0.1.
                    float interval = Math.max(progress, 1) / 10f;
                    // setInterval sets the progress again, but that change is not from the user,
                    // so this handler does not run twice.
                    setInterval(interval);
                    intervalListener.onIntervalChanged(interval);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        spacingSeekBar = findViewById(R.id.progress_spacing);
        spacingText = findViewById(R.id.spacing);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) spacingSeekBar.setMin(0);
        spacingSeekBar.setMax(200);
        spacingText.setText("");
        spacingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    spacingLabel = progress + "%";
                    spacingText.setText(spacingLabel);
                    // The raw integer percentage is passed as a float, for example 120 becomes
                    // 120.0.
                    spacingListener.onIntervalChanged(progress);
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

    public void setFromEdit(boolean fromEdit) {
        this.fromEdit = fromEdit;

        // Only hides; a later call with false does not show the controls again.
        if(this.fromEdit) {
            findViewById(R.id.hide).setVisibility(GONE);
            findViewById(R.id.title).setVisibility(GONE);
        }
    }

    public void setInterval(float interval) {
        // Rounds to two decimals and clamps to 0.1 to 4: 1.234 gives 123 and then 1.23, and 5
        // becomes 4. The seek bar then gets the truncated tenths, so 1.23 sets progress 12.
        int i = Math.round(interval * 100);
        float v = i * 1f / 100;
        if (v < 0.1f) {
            v = 0.1f;
        }
        if (v > 4f) {
            v = 4f;
        }
        intervalLabel = v + "倍";
        intervalText.setText(intervalLabel);
        intervalSeekBar.setProgress((int) (v * 10));
    }

    public void setOnIntervalChangeListener(OnIntervalChangeListener listener) {
        this.intervalListener = listener;
    }

    /**
     * The percentage is shown as given with a % sign; the seek bar itself keeps its progress
     * within 0 to 200.
     */
    public void setSpacing(int spacing) {
        intervalLabel = spacing + "%";
        spacingText.setText(intervalLabel);
        spacingSeekBar.setProgress(spacing);
    }

    public void setSpacingChangedListener(OnIntervalChangeListener listener) {
        this.spacingListener = listener;
    }


    public interface OnIntervalChangeListener {
        void onIntervalChanged(float value);
    }

}
