/*
 * Lets the user step the current page's duration up or down by one second, keeping accepted values
 * above 0 and at most 30 seconds. It also shows that duration beside the total video length.
 * loadTimes copies the page and total durations from the EditorController, divided by 1000, into
 * millisecond fields and notes whether the page has video children. Each accepted step writes the
 * new duration back, reloads the fields and relabels. setEditorController must run before any
 * button is tapped, since every step goes through the controller.
 */
package com.garlanex.app.video.timeline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.data.PageData;
import com.garlanex.app.postereditor.editor.EditorController;

public class VideoTotalTimelineFragment extends Fragment {
    private ImageView reduceButton;
    private ImageView increaseButton;
    private TextView durationText;
    private TextView rangeText;
    private EditorController editorController;
    public static VideoTotalTimelineFragment newInstance() {
        return new VideoTotalTimelineFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_timeline_total, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //findviews
        bindViews(view);
        bindClickListeners();
    }

    private void bindViews(View view) {
        reduceButton = (ImageView) view.findViewById(R.id.iv_reduce);
        increaseButton = (ImageView) view.findViewById(R.id.iv_increase);
        durationText = (TextView) view.findViewById(R.id.tv_timeline_duration);
        rangeText = (TextView) view.findViewById(R.id.tv_timeline_range);
    }
    private long currentTimeMs;
    private long totalDurationMs;
    private boolean hasVideoChildren = false;
    private void bindClickListeners() {
        reduceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stepTime(false);
            }
        });
        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stepTime(true);
            }
        });
        // Uses whatever loadTimes last stored; if the controller is not yet set, the flag is still
        // false and both buttons start enabled.
        refreshButtons();
    }

    private void stepTime(boolean isIncrease) {
        // One step is 1000 ms. At 29000, an increase gives 30000, which is accepted and disables
        // increase; a further increase gives 31000, which only disables the button. From 1000, a
        // decrease gives 0, which only disables reduce.
        long newTime = !isIncrease ? currentTimeMs - 1 * 1000 : currentTimeMs + 1 * 1000;
        if (newTime > 30 * 1000) {
            increaseButton.setEnabled(false);
        } else if (newTime <= 0) {
            reduceButton.setEnabled(false);
        } else {
            if (!reduceButton.isEnabled()) {
                reduceButton.setEnabled(true);
            }
            if (newTime == 30 * 1000) {
                increaseButton.setEnabled(false);
            } else if (!increaseButton.isEnabled()) {
                increaseButton.setEnabled(true);
            }
            // The controller's values are 1000 times the millisecond fields, so the new value is
            // scaled back up. loadTimes then reads back whatever the controller stored.
            editorController.setPageDuration(newTime * 1000 );
            loadTimes();
            updateLabels(currentTimeMs, totalDurationMs);
        }
    }

    public void loadTimes() {
        PageData data = editorController.getCurrentPage();
        this.currentTimeMs = editorController.getPageDuration(data) / 1000;
        this.totalDurationMs = editorController.getTotalDuration() / 1000;
        // Any video child on the page makes refreshButtons disable both step buttons.
        hasVideoChildren = data.getVideoChildren().size() != 0;
    }

    public void refreshButtons() {
        increaseButton.setEnabled(!hasVideoChildren);
        reduceButton.setEnabled(!hasVideoChildren);
        updateLabels(currentTimeMs, totalDurationMs);
    }

    private void updateLabels(long currentTime, long totalDuration) {

        // Values below 0 or above the total duration leave both labels unchanged.
        if (currentTime < 0 || currentTime < 0 || currentTime > totalDuration) {
            return;
        }
        //时间单位秒
        int currentTimeValue = (int) (currentTime / 1000);
        //总时长单位秒
        int totalDurationValue = (int) (totalDuration / 1000);
        if (durationText != null) {
            // Integer division truncates, so 12500 ms is shown as 12s.
            durationText.setText(String.format("%ss", currentTimeValue));
        }
        if (rangeText != null) {
            rangeText.setText(String.format("当页的时长 %ss   /   视频的总长 %ss", currentTimeValue, totalDurationValue));
        }

    }

    public void setEditorController(EditorController editorController) {
        this.editorController = editorController;
        // Only the fields are refreshed here; the buttons and labels change on the next
        // refreshButtons call or accepted step.
        loadTimes();
    }
}
