/*
 * Shows a bottom-anchored dialog holding a speed seekbar, and hands the last duration the seekbar
 * reported to a listener when the dialog goes away. The view is inflated in onCreateView, its
 * seekbar is found and wired in onViewCreated, and the window is restyled in onStart. The seekbar
 * listener only stores the value in selectedDuration, and onDismiss is the one place that reports
 * it. Callers set the listener, then show through showDialog or showOnTopActivity.
 */
package com.garlanex.app.video.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.common.base.ResolveShowBugDialogFragment;
import com.garlanex.app.R;

/**
 * Dialog for adjusting animation duration/speed
 * Displays a seekbar to control animation playback speed
 */
public class AnimSpeedDialog extends ResolveShowBugDialogFragment {
    private View rootView;
    private DurationListener durationListener;
    private SpeedSeekBar speedSeekBar;
    /**
     * Stays 0 until the seekbar reports a change, so a dismissal with no change passes 0 to the
     * listener.
     */
    private long selectedDuration = 0L;

    /**
     * Callback interface for duration changes
     */
    public interface DurationListener {
        /**
         * Called when the dialog is dismissed with the chosen duration
         * @param duration New duration
         */
        void onDurationChanged(long duration);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BaseDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_anim_adjust, container, false);
        return rootView;
    }

    /**
     * Runs on every dismissal, whatever caused it, so the listener receives the latest stored
     * duration each time the dialog closes.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        if (durationListener != null) {
            durationListener.onDurationChanged(selectedDuration);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (null != window) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.dimAmount = 0;
                window.getDecorView().setPadding(0, 0, 0, 0);
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.x = 0;
                // With bottom gravity, y lifts the window 192 dp above the screen bottom, for
                // example 384 px at density 2.0.
                layoutParams.y = dpToPx(192);
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // Assigns rather than adds, so any flags the window already had are replaced; the
                // window does not take key focus.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                window.setAttributes(layoutParams);
            }
            // Not cancelable, so the back key or a tap outside does not dismiss it.
            setCancelable(false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews must run first, since initViews dereferences the seekbar it fills in.
        findViews();
        initViews();
    }

    /**
     * Show dialog on top activity
     */
    public void showOnTopActivity() {
        // The top activity must be a FragmentActivity, otherwise this cast throws.
        showDialog((FragmentActivity) com.blankj.utilcode.util.ActivityUtils.getTopActivity());
    }

    /**
     * Find and initialize view references
     */
    private void findViews() {
        speedSeekBar = rootView.findViewById(R.id.speed_seek_bar);
    }

    /**
     * Initialize view listeners and logic
     */
    private void initViews() {
        speedSeekBar.setOnDurationChangeListener(new SpeedSeekBar.OnDurationChangeListener() {
            @Override
            public void onDurationChanged(long duration) {
                selectedDuration = duration;
            }
        });
    }

    /**
     * Convert dp to pixels
     * @param dp Value in dp
     * @return Value in pixels
     */
    private int dpToPx(float dp) {
        // Rounds to nearest by adding 0.5 before truncation: 3 dp at density 1.5 gives 4.5 + 0.5 =
        // 5.0, so 5 px.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Show dialog from activity
     * @param activity Parent fragment activity
     */
    public void showDialog(final FragmentActivity activity) {
        try {
            super.show(activity.getSupportFragmentManager(), this.getClass().getSimpleName());
        } catch (IllegalStateException e) {
            // Showing after the activity's state is saved throws IllegalStateException; it is
            // caught and logged, so the dialog is simply not shown.
            e.printStackTrace();
        }
    }

    /**
     * Set callback for duration changes
     * @param listener Duration change listener
     */
    public void setDurationListener(DurationListener listener) {
        this.durationListener = listener;
    }
}
