package com.common.core;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Tells a screen when the soft keyboard opens and closes: the part of the window that the keyboard
 * covers is measured on every layout of the screen's root view.
 */
public final class SoftKeyboardWatcher {

    public interface OnKeyboardChangeListener {
        void onKeyboardShown(int keyboardHeightCount);

        void onKeyboardHidden(int keyboardHeightCount);
    }

    private SoftKeyboardWatcher() {
    }

    public static void register(Activity activity, OnKeyboardChangeListener listener) {
        View root = activity.getWindow().getDecorView();
        int[] shownHeight = {0};
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int covered = root.getHeight() - visible.bottom;
            // less than a fifth of the window is the navigation bar, not a keyboard
            boolean shown = covered > root.getHeight() / 5;
            if (shown && shownHeight[0] != covered) {
                shownHeight[0] = covered;
                listener.onKeyboardShown(covered);
            } else if (!shown && shownHeight[0] > 0) {
                int height = shownHeight[0];
                shownHeight[0] = 0;
                listener.onKeyboardHidden(height);
            }
        });
    }
}
