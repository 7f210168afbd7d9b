/*
 * Builds an address form preview: a row of province, city and county fields, each with a dropdown
 * icon, above a full-width detail field. initContent creates and styles the fields and then sets
 * row weights and margins. That step needs the fields already added, so that their layout params
 * exist. setData shows each field only when its require flag is true, hides the whole row when
 * none of the three is required, and fills the fields with stored values or fixed placeholder
 * texts. Border color changes go to all four fields.
 */
package com.garlanex.app.h5editor.editor.render.form;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garlanex.app.R;
import com.garlanex.app.util.json.JsonObject2;

public class FormAdressView extends FormItemView {

    public final static int FIELD_COUNT = 11;

    TextFiledView provinceField;
    TextFiledView cityField;
    TextFiledView countyField;

    TextFiledView detailField;

    private LinearLayout rowLayout;

    public FormAdressView(Context context) {
        super(context);
    }

    private void applyFieldStyle(TextFiledView field) {
        TextFiledView.setTextViewDefaultStyle(field, deviceScale);
    }

    @Override
    protected void initContent() {
        provinceField = new TextFiledView(getContext());
        cityField = new TextFiledView(getContext());
        countyField = new TextFiledView(getContext());
        detailField = new TextFiledView(getContext());

        provinceField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_editor_form_dropdown, 0);
        cityField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_editor_form_dropdown, 0);
        countyField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_editor_form_dropdown, 0);

        rowLayout = new LinearLayout(getContext());

        // Width 0 plus the weights set below makes the row split its width by weight after
        // margins.
        rowLayout.addView(provinceField, 0, LinearLayout.LayoutParams.MATCH_PARENT);
        rowLayout.addView(cityField, 0, LinearLayout.LayoutParams.MATCH_PARENT);
        rowLayout.addView(countyField, 0, LinearLayout.LayoutParams.MATCH_PARENT);

        // The row and the detail field are each 68 units tall, scaled by deviceScale.
        addView(rowLayout, LayoutParams.MATCH_PARENT, (int)(68*deviceScale));
        addView(detailField, LayoutParams.MATCH_PARENT, (int)(68*deviceScale));


        applyFieldStyle(provinceField);
        applyFieldStyle(cityField);
        applyFieldStyle(countyField);
        applyFieldStyle(detailField);

        // The cast works because LinearLayout.addView created LinearLayout params. Weights 2:1:1
        // at scale 1 on a 400 wide row: the margins take 19, leaving 381, split as 190.5, 95.25
        // and 95.25. GONE fields drop out, margins included, and the rest share the space.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) provinceField.getLayoutParams();
        layoutParams.weight = 2;

        layoutParams = (LinearLayout.LayoutParams) cityField.getLayoutParams();
        layoutParams.leftMargin = (int)(11*deviceScale);
        layoutParams.weight = 1;

        layoutParams = (LinearLayout.LayoutParams) countyField.getLayoutParams();
        layoutParams.weight = 1;
        layoutParams.leftMargin = (int)(8*deviceScale);

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)detailField.getLayoutParams();
        marginLayoutParams.topMargin = (int) (8*deviceScale);
    }

    @Override
    public void setBorderColor(int color) {
        super.setBorderColor(color);

        provinceField.setBorderColor(color);
        cityField.setBorderColor(color);
        countyField.setBorderColor(color);

        detailField.setBorderColor(color);
    }

    @Override
    public void setData(JsonObject2 formField, JsonObject2 options) {
        super.setData(formField, options);

        boolean requireCity = formField.getBoolean("requireCity");
        boolean requireCounty = formField.getBoolean("requireCounty");
        boolean requireDetail = formField.getBoolean("requireDetail");
        boolean requireProvince = formField.getBoolean("requireProvince");

        provinceField.setVisibility(requireProvince? VISIBLE : GONE);

        cityField.setVisibility(requireCity? VISIBLE : GONE);

        countyField.setVisibility(requireCounty? VISIBLE : GONE);

        // The row is hidden only when none of the three is required. Otherwise it is made visible
        // again here.
        if(!requireProvince && !requireCity && !requireCounty){
            rowLayout.setVisibility(GONE);
        } else {
            rowLayout.setVisibility(VISIBLE);
        }

        detailField.setVisibility(requireDetail ? VISIBLE : GONE);

        Object province = formField.getValue("province");
        // A missing, non-string or empty value shows the fixed placeholder text instead; the city
        // and county fields below follow the same rule.
        provinceField.setText((province instanceof  String && !TextUtils.isEmpty((String)province))? (String)province : "省/自治区/直辖市");

        Object city = formField.getValue("city");
        cityField.setText((city instanceof  String && !TextUtils.isEmpty((String)city))? (String)city : "市");

        Object county = formField.getValue("county");
        countyField.setText((county instanceof  String && !TextUtils.isEmpty((String)county))? (String)county : "区");

        // The detail field shows the field's placeholder text rather than a stored value.
        String placeholder = formField.getString("placeholder");
        detailField.setText(placeholder);
    }
}
