/*
 * A banner that mirrors the state of FontDownloadManager. setDownloadCount shows it with a
 * done-of-total tip, setProgress moves the bar, setDownloadComplete shows a done icon and hides
 * the banner after 2.5 s, and showDownloadFailed swaps the tip row for a failure row with a retry
 * button. Child views are looked up in onFinishInflate, so every setter needs that to have run
 * first. Closing the banner cancels downloads through the manager and latches dismissed, after
 * which new counts no longer reopen it.
 */
package com.garlanex.app.postereditor.editor.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlanex.app.R;
import com.garlanex.app.postereditor.resource.FontDownloadManager;

import java.util.Locale;

public class FontDownloadProgressView extends FrameLayout implements View.OnClickListener {
    private TextView tipText;
    private TextView failedText;
    private View failedLayout;
    private View tipLayout;
    private ProgressBar progressBar;
    private View closeButton;
    private View completeIcon;
    /**
     * Set only by the close button and never cleared in this class, so once true the banner stays
     * hidden for the life of this view.
     */
    private boolean dismissed;

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };


    public FontDownloadProgressView(@NonNull Context context) {
        this(context, null);
    }

    public FontDownloadProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontDownloadProgressView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        inflate(context, R.layout.view_font_download_progress, this);
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            setVisibility(GONE);
            dismissed = true;
            FontDownloadManager.getInstance().cancel();
        } else if (v.getId() == R.id.btn_font_redownload) {
            FontDownloadManager.getInstance().retry();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tipText = findViewById(R.id.font_dl_tip);
        progressBar = findViewById(R.id.font_dl_progressbar);
        closeButton = findViewById(R.id.font_dl_close);
        closeButton.setOnClickListener(this);
        completeIcon = findViewById(R.id.complete_icon);
        completeIcon.setVisibility(GONE);

        failedLayout = findViewById(R.id.font_dl_failed_layout);
        tipLayout = findViewById(R.id.font_dl_tip_layout);
        findViewById(R.id.btn_font_redownload).setOnClickListener(this);
        failedText = findViewById(R.id.text_font_dl_failed);

        setVisibility(GONE);
        setProgress(0);
    }

    public void setDownloadComplete() {
        tipText.setText(R.string.text_font_ok_tip);
        completeIcon.setVisibility(VISIBLE);
        postDelayed(hideRunnable, 2500);
    }

    public void setDownloadCount(int total, int remain) {
        if (dismissed) return;
        // Cancels a pending hide from an earlier completion, so a batch that starts within 2.5 s
        // is not hidden mid-download.
        removeCallbacks(hideRunnable);
        if (completeIcon.getVisibility() == VISIBLE) {
            completeIcon.setVisibility(GONE);
        }

        // Progress restarts at 0 only when the banner was hidden; an already visible banner keeps
        // its bar.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            setProgress(0);
        }

        String tip = getResources().getString(R.string.text_font_dl_tip);

        if (total == 1) {
            tipText.setText(tip);
        } else {
            // With total 3 and remain 1 this shows the tip followed by (2/3); Locale.ENGLISH keeps
            // the digits ASCII.
            tipText.setText(String.format(Locale.ENGLISH,"%s(%d/%d)", tip,  total - remain, total));
        }
        failedLayout.setVisibility(GONE);
        tipLayout.setVisibility(VISIBLE);
    }

    public void showDownloadFailed(int failedCount) {
        failedLayout.setVisibility(VISIBLE);
        failedText.setText(getResources().getString(R.string.text_font_dl_failed, failedCount));
        tipLayout.setVisibility(GONE);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public boolean isDismissed() {
        return dismissed;
    }
}
