/*
 * Previews a dropdown form field as one styled field with a dropdown icon, showing the text of the
 * first entry in the field's options array.
 */
package com.garlanex.app.h5editor.editor.render.form;

import android.content.Context;

import com.garlanex.app.R;
import com.garlanex.app.util.json.JsonArray2;
import com.garlanex.app.util.json.JsonObject2;

public class FormDropDownView extends FormItemView {

    private TextFiledView valueField;

    public FormDropDownView(Context context) {
        super(context);
    }

    @Override
    protected void initContent() {

        valueField = new TextFiledView(getContext());

        valueField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_editor_form_dropdown, 0);

        addView(valueField, LayoutParams.MATCH_PARENT, (int)(68*deviceScale));

        TextFiledView.setTextViewDefaultStyle(valueField, deviceScale);
    }

    @Override
    public void setBorderColor(int color) {
        super.setBorderColor(color);

        valueField.setBorderColor(color);
    }

    @Override
    public void setData(JsonObject2 formField, JsonObject2 options) {
        super.setData(formField, options);

        JsonArray2 selectOptions = formField.getArray("options");
        // With a missing or empty options array, or a null first entry, the field keeps whatever
        // text it had before.
        if(selectOptions != null && selectOptions.size()> 0) {
            JsonObject2 firstItem = selectOptions.getObject(0);

            if(firstItem != null) {
                String text = firstItem.getString("text");
                valueField.setText(text);
            }
        }
    }
}
