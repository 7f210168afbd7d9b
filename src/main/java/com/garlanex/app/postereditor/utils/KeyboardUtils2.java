package com.garlanex.app.postereditor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard, and watches an activity's window for it: the keyboard is
 * taken as shown when the visible part of the window is more than a quarter of the screen
 * shorter than the window, and listeners hear of each change with the keyboard's height.
 */
public class KeyboardUtils2 {

    public interface KeyboardListener {
        void onKeyboardChanged(int height, boolean shown);
    }

    private final View rootView;
    private KeyboardListener keyboardListener;
    private boolean shown;
    private int lastHeight;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            rootView.getWindowVisibleDisplayFrame(visible);
            int total = rootView.getRootView().getHeight();
            int height = total - visible.bottom;
            boolean nowShown = total > 0 && height > total / 4;
            if (nowShown != shown || (nowShown && height != lastHeight)) {
                shown = nowShown;
                lastHeight = nowShown ? height : 0;
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardChanged(lastHeight, shown);
                }
            }
        }
    };

    public KeyboardUtils2(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.keyboardListener = listener;
    }

    /** Stops watching the window and drops the listener; call when the owning screen is destroyed. */
    public void release() {
        ViewTreeObserver observer = rootView.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(layoutListener);
        }
        keyboardListener = null;
    }

    /** Focuses the view and opens the keyboard for it. */
    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Closes the keyboard of the activity's focused view, or of its window. */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        hideKeyboard(focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    /** Sets all four paddings of a view at once. */
    public static void setPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }
}
