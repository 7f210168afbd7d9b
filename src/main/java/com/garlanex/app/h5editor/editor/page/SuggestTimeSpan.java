/*
 * Clickable span in the duration dialog's tip: a tap adopts the dialog's suggestTime as the
 * duration and updates the label and ruler to match.
 */
package com.garlanex.app.h5editor.editor.page;

import android.view.View;

import androidx.annotation.NonNull;

class SuggestTimeSpan extends PageDurationDialogFragment.ColorClickableSpan {
    private final PageDurationDialogFragment fragment;

    SuggestTimeSpan(PageDurationDialogFragment fragment, int color) {
        // This constructor must go through an enclosing PageDurationDialogFragment, because
        // ColorClickableSpan is an inner class.
        fragment.super(color);
        this.fragment = fragment;
    }

    @Override
    public void onClick(@NonNull View widget) {
        fragment.duration = fragment.suggestTime;
        fragment.textsize.setText(fragment.duration + "s");
        fragment.progress.setCurrentValue(fragment.duration);
    }


}
