/*
 * Clickable span in the duration dialog's tip: a tap sets the page duration to 8 seconds and moves
 * the label and ruler to match.
 */
package com.garlanex.app.h5editor.editor.page;

import android.view.View;

import androidx.annotation.NonNull;

class DefaultDurationSpan extends PageDurationDialogFragment.ColorClickableSpan {
    private final PageDurationDialogFragment fragment;

    DefaultDurationSpan(PageDurationDialogFragment fragment, int color) {
        // ColorClickableSpan is an inner class, so it must be constructed through an enclosing
        // PageDurationDialogFragment instance.
        fragment.super(color);
        this.fragment = fragment;
    }

    @Override
    public void onClick(@NonNull View widget) {
        fragment.duration = 8;
        fragment.textsize.setText(fragment.duration + "s");
        fragment.progress.setCurrentValue(fragment.duration);
    }


}
