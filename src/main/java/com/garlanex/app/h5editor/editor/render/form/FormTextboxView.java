/*
 * Turns the single-line field into a multi-line box: 200 design pixels high, text starting
 * top-start, 9 and 17 pixel side and vertical padding, at most four lines.
 */
package com.garlanex.app.h5editor.editor.render.form;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * 多行文本框输入
 */
public class FormTextboxView extends FormTextfieldView {

    public FormTextboxView(Context context) {
        super(context);
    }

    @Override
    protected void initContent() {
        // Runs after FormTextfieldView has created textField, which this method then resizes.
        super.initContent();
        textField.setGravity(Gravity.TOP|Gravity.START);
        ViewGroup.LayoutParams layoutParams = textField.getLayoutParams();
        layoutParams.height = (int) (200 * deviceScale);
        int paddingH = (int) (9 * deviceScale);
        int paddingV = (int) (17 * deviceScale);
        textField.setPadding(paddingH, paddingV, paddingH, paddingV);
        textField.setMaxLines(4);
    }
}
