package com.garlanex.app.util;

import android.text.InputFilter;
import android.text.Spanned;

import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.R;
import com.garlanex.app.util.remind.ToastUtil;

/**
 * Keeps a text field within max characters, as InputFilter.LengthFilter does, and tells the user
 * with a toast ("最多输入40个字") when typed or pasted text had to be cut.
 */
public class MaxLengthFilter extends InputFilter.LengthFilter {

    public MaxLengthFilter(int max) {
        super(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence kept = super.filter(source, start, end, dest, dstart, dend);
        if (kept != null) {
            ToastUtil.showToast(MakaApplicationLike.getContext().getString(R.string.appstore_max_length, getMax()));
        }
        return kept;
    }
}
