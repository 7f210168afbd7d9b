package com.garlanex.app.util.view;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

/**
 *  过滤表情
 */

public class MakaInputFilter implements InputFilter{

    /**
     * Every char matching the list, with the low surrogate that follows a matched high surrogate, is
     * dropped and counted in numFace. The filtered text is always
     * returned, even when nothing was removed.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int numFace = 0;
        StringBuffer buf = new StringBuffer();

        for(int i = start; i < end; ++i) {
            char codePoint = source.charAt(i);
            if (codePoint != '\ud83c' && codePoint != '\ud83d' && codePoint != 10060 && codePoint != '☕'
					&& codePoint != 9917 && codePoint != 10067 && codePoint != 10024 && codePoint != 11088
					&& codePoint != '⚡' && codePoint != '☁' && codePoint != '⭕' && codePoint != '⛄') {
                buf.append(codePoint);
            }else{
                numFace++;
                if (Character.isHighSurrogate(codePoint) && i + 1 < end && Character.isLowSurrogate(source.charAt(i + 1))) {
                    ++i;
                    numFace++;
                }
            }
        }

        if (source instanceof Spanned) {
            SpannableString sp = new SpannableString(buf);
            // Spans are copied from the source range shortened by the removed count, e.g. start 0,
            // end 5, one removed: source spans in [0,4) go to the result at offset 0.
            TextUtils.copySpansFrom((Spanned) source, start, end -numFace, null, sp, 0);
            return sp;
        } else {
            return buf;
        }
    }
}
