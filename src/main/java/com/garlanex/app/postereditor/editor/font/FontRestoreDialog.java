/*
 * Builds an alert naming each missing font, using its id when the name is empty, and on confirm
 * starts one download per font. The download callbacks share a countdown and a failure flag, so
 * the listener hears once, after the last download ends, whether every one succeeded. Declining by
 * button, or cancelling by back or outside touch when cancelable, reports false at once.
 */
package com.garlanex.app.postereditor.editor.font;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.common.base.template.bean.Font;
import com.garlanex.app.postereditor.resource.FontDownloadManager;
import com.garlanex.app.postereditor.resource.callback.ResourceCallback;

import java.util.List;

/**
 * Asks whether to download the fonts a work uses and lacks. Downloading restores them (the
 * listener hears true once every font is there); declining, or a font that can't be had, leaves
 * the texts in the default font (false).
 */
public class FontRestoreDialog {

    /** Hears whether the fonts were restored. */
    public interface OnRestoreListener {
        void onRestore(boolean isRestored);
    }

    private final Context context;
    private AlertDialog dialog;

    public FontRestoreDialog(Context context) {
        this.context = context;
    }

    public void show(final List<Font> fonts, boolean cancelable, final OnRestoreListener listener) {
        StringBuilder names = new StringBuilder();
        for (Font font : fonts) {
            if (names.length() > 0) {
                names.append('、');
            }
            names.append(TextUtils.isEmpty(font.getName()) ? font.getFontIdNo() : font.getName());
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle("字体缺失")
                .setMessage("作品中的字体尚未下载：" + names + "，是否下载？")
                .setCancelable(cancelable)
                .setPositiveButton("下载", (d, which) -> download(fonts, listener))
                .setNegativeButton("取消", (d, which) -> listener.onRestore(false))
                .setOnCancelListener(d -> listener.onRestore(false))
                .create();
        dialog.show();
    }

    private void download(List<Font> fonts, final OnRestoreListener listener) {
        // One-element arrays let the anonymous callbacks change the shared count and flag. With
        // three fonts where one fails, the count goes 3, 2, 1, 0, and only the third finish calls
        // the listener, with false.
        final int[] pending = {fonts.size()};
        final boolean[] failed = {false};
        for (Font font : fonts) {
            FontDownloadManager.getInstance().downloadFont(font, new ResourceCallback<Typeface>() {
                @Override
                public void onComplete(Typeface result) {
                    finish();
                }

                @Override
                public void onError(String message, int errorCode) {
                    failed[0] = true;
                    finish();
                }

                private void finish() {
                    if (--pending[0] == 0) {
                        listener.onRestore(!failed[0]);
                    }
                }
            });
        }
    }

    /**
     * Works whether or not a dialog was shown or is still open; the reference is dropped either
     * way.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
