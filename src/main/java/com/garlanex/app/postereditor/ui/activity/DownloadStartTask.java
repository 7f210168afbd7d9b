package com.garlanex.app.postereditor.ui.activity;

import android.view.View;

import com.garlanex.app.R;

import java.lang.ref.WeakReference;

/**
 * Puts the share page into its download state once the download starts: the progress panel shows
 * (from 0, the downloader's LoadingProgressEvents move it on) and the share panel waits for 100.
 * Holds the page weakly: a page closed in the meantime is left alone.
 */
class DownloadStartTask implements Runnable {

    private final WeakReference<PosterImportNewActivity> pageRef;

    DownloadStartTask(PosterImportNewActivity page) {
        pageRef = new WeakReference<>(page);
    }

    @Override
    public void run() {
        PosterImportNewActivity page = pageRef.get();
        if (page == null || page.isFinishing() || page.containerDownloading == null) {
            return;
        }
        page.containerDownloading.setVisibility(View.VISIBLE);
        page.containerShare.setVisibility(View.GONE);
        page.findViewById(R.id.ll_import_btn_container).setVisibility(View.GONE);
        page.pbProgress.setVisibility(View.VISIBLE);
        page.pbProgress.setProgress(0);
        page.tvLoadingText.setText(R.string.poster_import_saving);
        page.tvLoadigTip.setText(R.string.poster_import_wait);
    }
}
