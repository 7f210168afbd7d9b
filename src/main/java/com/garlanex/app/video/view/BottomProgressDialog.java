/*
 * Shows a progress dialog with a title, a percentage label and a BlueProgressView, and offers
 * update methods that post their changes to the UI thread so they can be called from other
 * threads.
 */
package com.garlanex.app.video.view;

import android.os.Bundle;
import android.widget.TextView;

import com.garlanex.app.R;
import com.garlanex.app.base.BaseDialog;

/**
 * Dialog showing bottom progress bar with percentage
 */
public class BottomProgressDialog extends BaseDialog {
    private TextView titleView;
    private TextView percentView;
    private BlueProgressView progressView;

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.dialog_bottom_progress;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        titleView = (TextView) findViewById(R.id.tv_progress_title);
        percentView = (TextView) findViewById(R.id.tv_progress);
        progressView = (BlueProgressView) findViewById(R.id.pb_progress);
    }

    /**
     * Update progress percentage
     * @param progress Progress value (0-100)
     */
    public void updateProgress(final int progress) {
        // getActivity() must be non-null, so the dialog must still be attached when this is
        // called; the null checks inside cover calls made before initListeners found the views.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (percentView != null) {
                    percentView.setText(progress + "%");
                }
                if (progressView != null) {
                    progressView.setProgress(progress);
                }
            }
        });
    }

    /**
     * Update dialog title
     * @param title New title text
     */
    public void updateTitle(final String title) {
        // Here the null check runs before posting, on the caller's thread, unlike updateProgress,
        // which checks on the UI thread.
        if (titleView != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleView.setText(title);
                }
            });
        }
    }
}
