/*
 * A single-line input placed below the header, 68 design pixels high; its border follows
 * borderColor and its text shows the item's placeholder.
 */
package com.garlanex.app.h5editor.editor.render.form;

import android.content.Context;

import com.garlanex.app.util.json.JsonObject2;

public class FormTextfieldView extends FormItemView {
    public static final int FIELD_HEIGHT = 68;
    protected TextFiledView textField;

    public FormTextfieldView(Context context) {
        super(context);
    }

    @Override
    protected void initContent() {
        textField = new TextFiledView(getContext());
        // deviceScale is already set here, since initContent is called from initTitle.
        addView(textField, LayoutParams.MATCH_PARENT, (int) (deviceScale * FIELD_HEIGHT));
        TextFiledView.setTextViewDefaultStyle(textField, deviceScale);
    }

    @Override
    public void setBorderColor(int borderColor) {
        super.setBorderColor(borderColor);
        textField.setBorderColor(borderColor);
    }

    @Override
    public void setData(JsonObject2 dataObj, JsonObject2 props) {
        super.setData(dataObj, props);
        String placeholder = dataObj.getString("placeholder");
        // The placeholder is set as the field's own text.
        textField.setText(placeholder);
    }
}
