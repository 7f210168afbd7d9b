/*
 * Builds a date form preview as one row of three dropdown-styled fields: a wide first field with a
 * fixed combined date label, followed by two narrow empty fields. setData shows the two narrow
 * fields only when showTime is true; otherwise the first field takes the whole row. Border color
 * changes go to all three fields.
 */
package com.garlanex.app.h5editor.editor.render.form;

import android.content.Context;
import android.widget.LinearLayout;

import com.garlanex.app.R;
import com.garlanex.app.util.json.JsonObject2;

public class FormDateView extends FormItemView {

    private TextFiledView yearField, monthField, dayField;

    public FormDateView(Context context) {
        super(context);
    }

    @Override
    protected void initContent() {
        yearField = new TextFiledView(getContext());
        monthField = new TextFiledView(getContext());
        dayField = new TextFiledView(getContext());

        dayField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_editor_form_dropdown, 0);
        monthField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_editor_form_dropdown, 0);
        yearField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_editor_form_dropdown, 0);

        // Only the first field gets text; the other two stay empty.
        yearField.setText("年 /月/日");

        LinearLayout dateLayout = new LinearLayout(getContext());

        dateLayout.addView(yearField, 0, LinearLayout.LayoutParams.MATCH_PARENT);
        dateLayout.addView(monthField, 0, LinearLayout.LayoutParams.MATCH_PARENT);
        dateLayout.addView(dayField, 0, LinearLayout.LayoutParams.MATCH_PARENT);

        // Weights 3:1:1 after two margins of 10 units. A 500 wide row at scale 1 leaves 480,
        // giving 288, 96 and 96.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) yearField.getLayoutParams();
        layoutParams.weight = 3;

        layoutParams = (LinearLayout.LayoutParams) monthField.getLayoutParams();
        layoutParams.weight = 1;
        layoutParams.leftMargin = (int)(10*deviceScale);

        layoutParams = (LinearLayout.LayoutParams) dayField.getLayoutParams();
        layoutParams.weight = 1;
        layoutParams.leftMargin = (int)(10*deviceScale);

        // Row height is 68 units scaled by deviceScale, the same as the address and dropdown rows.
        addView(dateLayout, LayoutParams.MATCH_PARENT, (int)(68*deviceScale));

        TextFiledView.setTextViewDefaultStyle(yearField, deviceScale);
        TextFiledView.setTextViewDefaultStyle(monthField, deviceScale);
        TextFiledView.setTextViewDefaultStyle(dayField, deviceScale);
    }

    @Override
    public void setBorderColor(int color) {
        super.setBorderColor(color);

        monthField.setBorderColor(color);
        dayField.setBorderColor(color);
        yearField.setBorderColor(color);
    }

    @Override
    public void setData(JsonObject2 formField, JsonObject2 options) {
        super.setData(formField, options);

        boolean showTime = formField.getBoolean("showTime");
        monthField.setVisibility(showTime? VISIBLE : GONE);

        // The day field copies the month field's visibility, so the two always appear or hide
        // together.
        dayField.setVisibility(monthField.getVisibility());
    }
}
