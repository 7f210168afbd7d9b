package com.garlanex.app.h5editor.ui.view;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * The unit label of a countdown ("03天04时05分06秒": 天, 时, 分, 秒), which a RelativeSizeSpan beside it
 * shrinks to 0.4 of the digits: raises it by three quarters of its own ascent, so that the small
 * label sits about the middle of the digits instead of on their baseline.
 */
public class CountdownDigitSpan extends MetricAffectingSpan {

    @Override
    public void updateDrawState(TextPaint tp) {
        raise(tp);
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        raise(tp);
    }

    private void raise(TextPaint tp) {
        // ascent() is negative; a negative shift moves the text up.
        tp.baselineShift += (int) (tp.ascent() * 0.75f);
    }
}
